package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

internal class SelfMemberUpdateLambda(
    private val owner: MeetingMemberServiceImpl,
    private val isOpen: Boolean,
    private val uid: String,
    private val operatorUid: String
) : () -> Unit {
    override fun invoke() {
        // When isOpen is false and uid equals activeAudioUserUid, activeAudioUserUid is cleared.
        if (!isOpen && uid == owner.meetingInfo.activeAudioUserUid) {
            owner.meetingInfo.activeAudioUserUid = ""
        }

        val selfMember = owner.findSelfMember()
        // Reads isAudioEnabled before it is overwritten below. The toast shows only for self, not
        // the operator, with audio currently enabled and isOpen false.
        if (selfMember != null && selfMember.uid == uid
            && selfMember.uid != operatorUid
            && selfMember.isAudioEnabled() && !isOpen
        ) {
            ToastManager.show(
                owner.context,
                owner.context.getString(R.string.toast_mic_mute),
                ToastManager.ToastPosition.CENTER
            )
        }

        val targetMember = owner.findMemberByUid(uid)
        targetMember?.let {
            // isAudioEnabled takes the isOpen value as is.
            it.setAudioEnabled(isOpen)
            owner.meetingInfo.removeRequest(it.uid)
            // The mic state is synced only for the self member.
            if (it.isSelf) {
                owner.selfConfig.setAudioEnabled(isOpen)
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
