/*
 * Applies mute-all or unmute-all to the owner's meeting members. Muting first clears the active
 * audio uid. Each member other than the operator and the excluded uids then gets the new audio
 * flag and loses its pending request. The self member also updates selfConfig.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class MicMuteAllLambda(
    private val owner: MeetingMemberServiceImpl,
    private val isOpen: Boolean,
    private val excludedUids: Set<String?>,
    private val operatorUid: String
) : () -> Unit {
    override fun invoke() {
        // activeAudioUserUid is cleared only when it is not among the excluded uids.
        if (!isOpen && !excludedUids.contains(owner.meetingInfo.activeAudioUserUid)) {
            owner.meetingInfo.activeAudioUserUid = ""
        }

        val iterator: Iterator<MeetingMember> = owner.meetingInfo.members.iterator()
        while (iterator.hasNext()) {
            val member = iterator.next()
            // The operator and excluded members keep both their audio state and their pending
            // request.
            if (excludedUids.contains(member.uid) || member.uid == operatorUid) {
                continue
            }

            if (member.isSelf) {
                // This is read before setAudioEnabled below, so the toast shows only when self
                // goes from unmuted to muted.
                if (!isOpen && member.isAudioEnabled()) {
                    ToastManager.show(
                        owner.context,
                        owner.context.getString(R.string.toast_mic_mute),
                        ToastManager.ToastPosition.CENTER
                    )
                }
                owner.selfConfig.setAudioEnabled(isOpen)
            }

            member.setAudioEnabled(isOpen)
            owner.meetingInfo.removeRequest(member.uid)
        }
    }
}
