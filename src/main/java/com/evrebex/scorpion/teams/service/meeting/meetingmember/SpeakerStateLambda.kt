package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class SpeakerStateLambda(
    private val owner: MeetingMemberServiceImpl,
    private val speakerOn: Boolean,
    private val excludedUids: Array<out String>?,
    private val operatorUid: String
) : () -> Unit {
    override fun invoke() {
        if (!speakerOn) {
            // Cleared whenever speakerOn is false, regardless of exclusions.
            owner.meetingInfo.activeAudioUserUid = ""
        }

        // Iterates a copy, so changes to the live list cannot break the loop.
        for (member in ArrayList(owner.meetingInfo.members)) {
            if (excludedUids != null && excludedUids.contains(member.uid)) {
                continue
            }

            // A toast appears only for self and only when its speaker state actually changes.
            // operatorUid suppresses just the toast, not the update.
            if (member.isSelf && operatorUid != member.uid) {
                if (speakerOn && !member.isSpeakerEnabled()) {
                    ToastManager.show(
                        owner.context,
                        owner.context.getString(R.string.toast_speaker_open),
                        ToastManager.ToastPosition.CENTER
                    )
                } else if (!speakerOn && member.isSpeakerEnabled()) {
                    ToastManager.show(
                        owner.context,
                        owner.context.getString(R.string.toast_speaker_close),
                        ToastManager.ToastPosition.CENTER
                    )
                }
            }

            // Every member not in excludedUids gets the flag, including the operatorUid one.
            member.setSpeakerEnabled(speakerOn)
        }
    }
}
