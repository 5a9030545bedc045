/*
 * Synchronously asks the waiting-room engine to move one user, by uid, from the current meeting
 * and session into the waiting room. It turns the integer result into user feedback.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

/**
 * 将成员移入等候室
 * @property uid String
 */
internal class MoveToWaitingRoomAction (
    private val service: MeetingWaitingRoomService,
    private val uid: String
): () -> Unit {
    override fun invoke() {
        // Result 0 gives no feedback and 403111006 shows the operate_fail toast. Any other code is
        // logged and shows request_fail.
        when (val result = service.mWaitingRoomEngine.moveToWaitingRoom(
            service.mMeetingInfo.conferenceInfo.meetingUid,
            service.mMeetingInfo.conferenceInfo.sessionId,
            uid
        )) {
            0 -> { /* NOP */
            }
            403111006 -> {
                ToastManager.show(service.mContext, service.mContext.getString(R.string.operate_fail), ToastManager.ToastPosition.CENTER)
            }
            else -> {
                Logger.warn(TAG, "moveToWaitingRoom result $result")
                ToastManager.show(service.mContext, service.mContext.getString(R.string.request_fail), ToastManager.ToastPosition.CENTER)
            }
        }
    }

    companion object {
        private const val TAG = "MeetingWaitingRoomService"
    }
}
