package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

internal class SelfMemberUpdateLambda(
    private val owner: MeetingMemberServiceImpl,
    private val muted: Boolean,
    private val uid: String,
    private val excludedUid: String
) : () -> Unit {
    override fun invoke() {
        // When muted is false and uid equals activeAudioUserUid, activeAudioUserUid is cleared.
        if (!muted && uid == owner.meetingInfo.activeAudioUserUid) {
            owner.meetingInfo.activeAudioUserUid = ""
        }

        val selfMember = owner.findSelfMember()
        // Reads isAudioEnabled before it is overwritten below. The toast shows only for self, not
        // excluded, with audio currently enabled and muted false.
        if (selfMember != null && selfMember.uid == uid
            && selfMember.uid != excludedUid
            && selfMember.isAudioEnabled() && !muted
        ) {
            ToastManager.show(
                owner.context,
                owner.context.getString(R.string.toast_mic_mute),
                ToastManager.ToastPosition.CENTER
            )
        }

        val targetMember = owner.findMemberByUid(uid)
        targetMember?.let {
            // isAudioEnabled takes the muted value as is.
            it.setAudioEnabled(muted)
            owner.meetingInfo.removeRequest(it.uid)
            // The mic state is synced only for the self member.
            if (it.isSelf) {
                owner.selfConfig.setAudioEnabled(muted)
            }
        }

        Logger.warn(
            MeetingMemberServiceImpl.TAG,
            "selfMember uid " + selfMember?.uid
                    + " targetMember uid " + targetMember?.uid
                    + " name " + targetMember?.nickname
        )
    }
}
