/*
 * Asks the waiting-room engine to remove every waiting member from the current meeting and shows
 * the result as a centred toast. includeBlocked is forwarded unchanged to the engine.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

/**
 * 移除所有等待室成员
 */
internal class RemoveAllMembersAction(
    private val service: MeetingWaitingRoomService,
    private val includeBlocked: Boolean,
) : () -> Unit {
    override fun invoke() {
        // The call returns an integer code directly, and nothing is retried.
        val result = service.mWaitingRoomEngine.removeAllMember(
            service.mMeetingInfo.conferenceInfo.meetingUid,
            service.mMeetingInfo.conferenceInfo.sessionId,
            includeBlocked
        )
        // Unlike the permit actions, this has no branch for 403111077, so that code, like any
        // other unlisted one, is logged and shown as request_fail.
        when (result) {
            // Success reuses the same message as removing a single member.
            0 -> {
                service.mContext.run {
                    ToastManager.show(
                        this,
                        getString(R.string.tip_host_remove_waiting_member),
                        ToastManager.ToastPosition.CENTER
                    )
                }
            }
            403111006 -> {
                service.mContext.run {
                    ToastManager.show(
                        this,
                        getString(R.string.operate_fail),
                        ToastManager.ToastPosition.CENTER
                    )
                }
            }
            else -> {
                Logger.warn("MeetingWaitingRoomService", "removeAllMember result $result")
                service.mContext.run {
                    ToastManager.show(
                        this,
                        getString(R.string.request_fail),
                        ToastManager.ToastPosition.CENTER
                    )
                }
            }
        }
    }
}
