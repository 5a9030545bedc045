/*
 * Sets the speaker state of the member with the given uid. If that member is the local user and
 * someone else made the change, a toast reports whether the speaker was opened or closed.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

internal class SpeakerToggleAction(
    private val service: MeetingMemberServiceImpl,
    private val memberId: String,
    private val speakerOn: Boolean,
    private val operatorUid: String
) : () -> Unit {
    override fun invoke() {
        Logger.error("MeetingMemberServiceImpl", "onAudioSpeakerOpen")
        // Despite its name, self is whichever member has this uid, not necessarily the local user.
        val self = service.findMemberByUid(memberId)
        if (self != null) {
            self.setSpeakerEnabled(speakerOn)
            // A change the local user made on themselves shows no toast. A change by another
            // operator does, for example toast_speaker_open when it is turned on.
            if (self.isSelf && self.uid != operatorUid) {
                if (speakerOn) {
                    ToastManager.show(
                        service.context,
                        service.context.getString(R.string.toast_speaker_open),
                        ToastManager.ToastPosition.CENTER
                    )
                } else {
                    ToastManager.show(
                        service.context,
                        service.context.getString(R.string.toast_speaker_close),
                        ToastManager.ToastPosition.CENTER
                    )
                }
            }
        } else {
            // An unknown uid leaves all members unchanged and is only logged.
            Logger.wtf("MeetingMemberServiceImpl", "not found member $memberId, ignore update audio")
        }
    }
}
