package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class UpdateMemberVideoAction(
        private val service: MeetingMemberServiceImpl,
        private val nickname: String,
        private val updateTime: Long,
        private val isOpen: Boolean
) : () -> Unit {

    /**
     * An unknown nickname changes nothing. Otherwise the time and isOpen go into requestSpeakingTime
     * and requestSpeaking.
     */
    override fun invoke() {
        val member = service.findMemberByUid(nickname)
        member?.apply {
            requestSpeakingTime = updateTime
            setRequestSpeaking(isOpen)
        }
    }
}
