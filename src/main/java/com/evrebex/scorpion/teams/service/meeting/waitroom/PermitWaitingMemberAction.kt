/*
 * Asks the waiting-room engine to admit one waiting member, by id, into the current meeting, and
 * reports the engine's integer result to the user as a centred toast.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

/**
 * memberId goes to the engine as given, with meetingUid and sessionId taken from mMeetingInfo;
 * success updates no local list here.
 */
internal class PermitWaitingMemberAction(
    private val service: MeetingWaitingRoomService,
    private val memberId: String,
) : () -> Unit {
    override fun invoke() {
        val result = service.mWaitingRoomEngine.permitWaitingRoomMember(
            service.mMeetingInfo.conferenceInfo.meetingUid,
            service.mMeetingInfo.conferenceInfo.sessionId,
            memberId
        )
        // Codes map to toasts exactly as when admitting all members: 0 succeeds, the two listed
        // codes get specific messages, and anything else shows request_fail.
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
                // Only unlisted codes reach the log, which keeps the raw value.
                Logger.warn("MeetingWaitingRoomService", "permitWaitingRoomMember result $result")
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
