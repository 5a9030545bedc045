package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class UpdateMemberVideoAction(
        private val service: MeetingMemberServiceImpl,
        private val nickname: String,
        private val updateTime: Long,
        private val isOpen: Boolean
) : () -> Unit {

    /**
     * An unknown nickname changes nothing, including localState. Otherwise isOpen is mirrored into
     * requestSpeaking and localState.
     */
    override fun invoke() {
        val member = service.findMember(nickname)
        member?.apply {
            requestSpeakingTime = updateTime
            requestSpeaking = isOpen
            service.localState.setVideoOpened(isOpen)
        }
    }
}
