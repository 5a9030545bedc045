/*
 * Records the given uid as the meeting's main venue, then tells the local user about it. Another
 * member being chosen gives an info toast. The local user being chosen gives a toast if their
 * audio is on, or a dialog offering to open audio if it is off.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import android.text.TextUtils
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class MainVenueCheckAction(
    private val service: MeetingMemberServiceImpl,
    private val memberId: String
) : () -> Unit {
    override fun invoke() {
        // The uid is stored before any check, so an empty uid or a missing self member still
        // overwrites mainVenueUid.
        service.meetingInfo.mainVenueUid = memberId
        val selfMember = service.findSelfMember()
        if (TextUtils.isEmpty(memberId) || selfMember == null) return
        if (selfMember.uid != memberId) {
            ToastManager.show(
                service.context,
                service.context.getString(R.string.host_set_main_venue_info),
                ToastManager.ToastPosition.CENTER
            )
        } else {
            if (selfMember.isAudioEnabled()) {
                ToastManager.show(
                    service.context,
                    service.context.getString(R.string.host_set_main_venue_self_info),
                    ToastManager.ToastPosition.CENTER
                )
            } else {
                // The video flag is passed on so the dialog can reflect the current camera state.
                service.showMainVenueOpenAudioDialog(selfMember.isVideoEnabled())
            }
        }
    }
}
