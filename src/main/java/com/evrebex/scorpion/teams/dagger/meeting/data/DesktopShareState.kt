/*
 * Lists the phases a desktop share can be in.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

enum class DesktopShareState {
    IDLE, INITIAL, SHARING, PAUSE, RESTART
}
