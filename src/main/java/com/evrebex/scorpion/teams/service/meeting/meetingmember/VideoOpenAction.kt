package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

internal class VideoOpenAction(
        private val service: MeetingMemberServiceImpl,
        private val isOpen: Boolean,
        private val uid: String,
        private val operatorUid: String
) : () -> Unit {
    override fun invoke() {
        // When the member recorded as the active audio user turns video off, that record is
        // cleared to an empty string.
        if (!isOpen && uid == service.meetingInfo.activeAudioUserUid) {
            service.meetingInfo.activeAudioUserUid = ""
        }
        service.findSelfMember()?.let {
            // The host's isVideoEnabled is read before the member update below, so the toast fires
            // only when video goes from on to off.
            if (it.uid == uid && it.uid != operatorUid && it.isVideoEnabled() && !isOpen) {
                ToastManager.show(service.context, service.context.getString(R.string.text_host_close_your_camera), ToastManager.ToastPosition.CENTER)
            }
        }
        val member = service.findMemberByUid(uid)
        Logger.warn(
                "MeetingMemberServiceImpl",
                "onVideoOpen on nickname ${member?.nickname} isOpen $isOpen isSelf ${member?.isSelf} "
        )
        member?.apply {
            setVideoEnabled(isOpen)
            // Only the local member's change reaches openController. An unknown uid is just
            // logged.
            if (isSelf) {
                service.selfConfig.setVideoEnabled(isOpen)
            }
        }
    }
}
