/*
 * Handles a leave-meeting result. It reopens the waiting room screen only when the leave
 * succeeded, the user is still in the waiting room and the app is in the foreground. If the app is
 * in the background, AppFrontHandler opens the screen on its next return while isInWaitRoom holds.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.synevel.logger.Logger

/**
 * Handler for waiting room leave-meeting result.
 */
internal class WaitRoomLeaveHandler(
    private val service: MeetingControlService
) : ((Boolean) -> Unit) {

    override fun invoke(result: Boolean) {
        onLeaveMeetingResult(result)
    }

    private fun onLeaveMeetingResult(success: Boolean) {
        Logger.warn("MeetingControlService",
            "isStartWaitRoomView isLeaveMeetingSuccess $success " +
            "isInWaitRoom ${service.mWaitRoomInfo.isInWaitRoom}" +
            " isInAppFront ${service.contextModule.isForeground}"
        )
        if (success && service.mWaitRoomInfo.isInWaitRoom && service.contextModule.isForeground) {
            service.openWaitingRoomActivity()
        }
    }
}
