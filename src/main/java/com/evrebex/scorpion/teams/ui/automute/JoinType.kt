/*
 * Selects JoinAutoMuteDialog's layout: IN_MEETING inflates the in-meeting one, BEFORE_MEETING the
 * other.
 */
package com.evrebex.scorpion.teams.ui.automute

enum class JoinType {
    BEFORE_MEETING, IN_MEETING
}
