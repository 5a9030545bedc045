/*
 * Clears per-meeting state on leave: the member list, the conference info, and the users-set and
 * meeting-created flags. After this runs, GoToNativeResultHandler does nothing until conference
 * info is set again.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.synevel.logger.Logger

/**
 * Runnable to reset state when leaving a meeting.
 */
internal class ResetOnLeaveRunnable(
    private val service: MeetingControlService
) : Runnable {

    override fun run() {
        Logger.warn("resetOnLeaveMeeting")
        service.users.clear()
        service.conferenceInfo = null
        service.setUsersCalled(false)
        service.setMeetingCreated(false)
    }
}
