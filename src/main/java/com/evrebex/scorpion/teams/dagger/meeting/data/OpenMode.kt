/*
 * Names three open modes that carry no further data or behavior.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

enum class OpenMode {
    NORMAL,
    NORMAL_OPEN,
    AUTO_OPEN
    ;
}
