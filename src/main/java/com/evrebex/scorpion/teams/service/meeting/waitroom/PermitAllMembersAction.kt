/*
 * Asks the waiting-room engine to admit every waiting member of the current meeting, which is
 * identified by the meeting's uid and session id, then tells the user the outcome with a centred
 * toast chosen from the integer result. No local member list is changed here; only the toast and,
 * for unlisted codes, a log line follow the call.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

/**
 * 允许所有等待室成员入会
 */
internal class PermitAllMembersAction(private val service: MeetingWaitingRoomService) : () -> Unit {
    override fun invoke() {
        val result = service.mWaitingRoomEngine.permitAllMember(
            service.mMeetingInfo.conferenceInfo.meetingUid,
            service.mMeetingInfo.conferenceInfo.sessionId
        )
        // 0 is success, and the two listed nonzero codes get their own messages. Any other value,
        // negative or positive, falls through to the generic request_fail toast.
        when (result) {
            0 -> {
                service.mContext.run {
                    ToastManager.show(
                        this,
                        getString(R.string.tip_permit_waiting_member_ok),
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
            403111077 -> {
                service.mContext.run {
                    ToastManager.show(
                        this,
                        getString(R.string.tip_waiting_room_permit_num_limit),
                        ToastManager.ToastPosition.CENTER
                    )
                }
            }
            else -> {
                Logger.warn("MeetingWaitingRoomService", "permitAllMember result $result")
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
