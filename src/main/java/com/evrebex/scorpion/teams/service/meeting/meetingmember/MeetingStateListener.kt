/*
 * Logs every meeting-state change at warn level. Any state other than VIDEO resets the service's
 * bad-network check, so bad-network tracking applies only during a video meeting.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.synevel.logger.Logger

internal class MeetingStateListener(
    private val service: MeetingMemberServiceImpl
) : (com.evrebex.scorpion.teams.meeting.state.MeetingState) -> Unit {
    override fun invoke(meetingState: com.evrebex.scorpion.teams.meeting.state.MeetingState) {
        Logger.warn("MeetingMemberServiceImpl", "meetingInfo meetingState $meetingState")
        if (meetingState != MeetingState.VIDEO) {
            service.resetBadNetworkCheck()
        }
    }
}
