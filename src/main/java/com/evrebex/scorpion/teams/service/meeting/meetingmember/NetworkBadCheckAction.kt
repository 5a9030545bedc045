/*
 * Handles a network-quality report for one member. It marks the member bad or good, and for the
 * local user times how long bad quality has lasted during a connected video meeting. Once that
 * lasts ten seconds it shows a bottom toast.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class NetworkBadCheckAction(
    private val service: MeetingMemberServiceImpl,
    private val memberId: String,
    private val networkLevel: Int
) : () -> Unit {
    override fun invoke() {
        val member = service.findMemberByUid(memberId)
        if (member == null) return
        // Levels below 2 count as bad: level 1 is bad, level 2 is not.
        member.setNetworkQualityBad(networkLevel < 2)
        if (!member.isSelf) return
        if (member.isNetworkQualityBad() && service.netInfo.isNetworkAvailable &&
            service.meetingInfo.meetingState == MeetingState.VIDEO
        ) {
            // Zero means no bad streak is running, so the first bad report stamps the start time
            // and later reports keep it.
            if (service.badNetworkStartTime == 0L) {
                service.badNetworkStartTime = System.currentTimeMillis()
            }
            // Warn only once the bad network has lasted at least ten seconds
            if (System.currentTimeMillis() - service.badNetworkStartTime >= 10 * 1000) {
                // The previous toast is cancelled first, so repeated reports past ten seconds
                // replace the toast instead of stacking. Example: start at 0 s, a report at 4 s
                // shows nothing, a report at 11 s shows the toast.
                service.currentToast?.cancel()
                service.currentToast = ToastManager.showTimed(
                    service.context,
                    service.context.getString(R.string.toast_self_network_bad),
                    ToastManager.ToastPosition.BOTTOM
                )
            }
        } else {
            // Good quality, no network, or a non-VIDEO state each end the streak.
            service.resetBadNetworkCheck()
        }
    }
}
