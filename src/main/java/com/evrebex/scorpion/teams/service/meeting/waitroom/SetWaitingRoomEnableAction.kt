/*
 * Asks the waiting-room engine to switch the current meeting's waiting room on or off. On failure,
 * it shows a toast and writes the opposite of the requested state into mMeetingInfo.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

/**
 * 动作 -- 设置等待室开启
 */
internal class SetWaitingRoomEnableAction(
    private val service: MeetingWaitingRoomService,
    private val enabled: Boolean,
) : () -> Unit {
    override fun invoke() {
        val result = service.mWaitingRoomEngine.setWaitingRoomEnable(
            service.mMeetingInfo.conferenceInfo.meetingUid,
            service.mMeetingInfo.conferenceInfo.sessionId,
            enabled
        )
        when (result) {
            // Success shows nothing and leaves mMeetingInfo unchanged here.
            0 -> {
            }
            403111006 -> {
                // 把状态改回去。
                service.mContext.run {
                    ToastManager.show(
                        this,
                        getString(R.string.operate_fail),
                        ToastManager.ToastPosition.CENTER
                    )
                }
                // Writes !enabled; e.g. a failed request to enable (true) sets the flag to false.
                service.mMeetingInfo.setWaitingRoomEnabled(!enabled)
            }
            else -> {
                Logger.warn("MeetingWaitingRoomService", "setWaitingRoomEnable result $result")
                service.mContext.run {
                    ToastManager.show(
                        this,
                        getString(R.string.request_fail),
                        ToastManager.ToastPosition.CENTER
                    )
                }
                // Every unlisted code, 0 excluded, is logged and then takes the same rollback as
                // 403111006.
                service.mMeetingInfo.setWaitingRoomEnabled(!enabled)
            }
        }
    }
}
