/*
 * Asks the waiting-room engine to remove one waiting member, by id, from the current meeting, and
 * reports the integer result to the user as a centred toast.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

/**
 * blocked is forwarded to the engine with memberId. This class reads neither value itself and
 * touches no local member cache.
 */
internal class RemoveWaitingMemberAction(
    private val service: MeetingWaitingRoomService,
    private val memberId: String,
    private val blocked: Boolean,
) : () -> Unit {
    override fun invoke() {
        val result = service.mWaitingRoomEngine.removeWaitingRoomMember(
            service.mMeetingInfo.conferenceInfo.meetingUid,
            service.mMeetingInfo.conferenceInfo.sessionId,
            memberId,
            blocked
        )
        // 0 shows the removal tip, and 403111006 shows operate_fail. Every other code, 403111077
        // included, is logged and shown as request_fail.
        when (result) {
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
                // This is logged under the service's tag, like the other waiting-room actions.
                Logger.warn("MeetingWaitingRoomService", "removeWaitingRoomMember result $result")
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
