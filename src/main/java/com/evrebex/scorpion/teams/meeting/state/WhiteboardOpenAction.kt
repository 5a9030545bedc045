/*
 * Asks the engine to switch to the whiteboard source. WhiteboardOpenCallback receives this action
 * to reach the service afterwards.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine

internal class WhiteboardOpenAction(
    val service: MeetingStateService
) : () -> Unit {
    override fun invoke() {
        service.meetingEngine.switchMeetingState(
            IMeetingEngine.ShareSource.Whiteboard,
            WhiteboardOpenCallback(this)
        )
    }

}
