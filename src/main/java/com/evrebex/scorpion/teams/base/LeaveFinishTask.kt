/*
 * Final step of leaving a meeting, run 500 ms after leaveMeeting: resets the state to NONE, then
 * emits true on leaveMeetingSubject.
 */
package com.evrebex.scorpion.teams.base

import com.synevel.logger.Logger

internal object LeaveFinishTask: Runnable {
    override fun run() {
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE
        Logger.warn("DaggerGraph", "after 500ms finish onLeaveMeeting meetingActivityState: ${MeetingGraph.meetingActivityState}")
        MeetingGraph.leaveMeetingSubject.onNext(true)
    }
}
