/*
 * Asks the meeting engine to switch to the video source. VideoOpenCallback holds this action to
 * reach the service and reports only failures.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

internal class GoToVideoAction(
    val service: MeetingStateService
) : () -> Unit {
    override fun invoke() {
        Logger.verbose("MeetingStateService", "go to video")
        service.meetingEngine.switchMeetingState(IMeetingEngine.ShareSource.Video, VideoOpenCallback(this))
    }
}
