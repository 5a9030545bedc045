/*
 * Switches to video when the whiteboard is current, and otherwise opens the whiteboard, even from
 * desktop sharing.
 */
package com.evrebex.scorpion.teams.meeting.state

internal class ToggleWhiteboardAction(
    private val service: MeetingStateService
) : () -> Unit {
    override fun invoke() {
        if (service.meetingInfo.meetingState == MeetingState.Whiteboard) {
            service.goToVideo()
        } else {
            service.openWhiteboard()
        }
    }
}
