/*
 * A no-op callback, passed where a dialog handler is required.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
