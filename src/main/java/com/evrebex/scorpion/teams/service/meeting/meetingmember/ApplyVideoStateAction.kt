package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class ApplyVideoStateAction(
        private val service: MeetingMemberServiceImpl,
        private val isOpen: Boolean,
        private val nickname: String
) : () -> Unit {

    /**
     * Adds the uid to the store's sticky records (kept on top of the list) or removes it, following isOpen.
     */
    override fun invoke() {
        if (isOpen) {
            service.meetingInfo.onUserJoined(nickname)
        } else {
            service.meetingInfo.onUserLeft(nickname)
        }
    }
}
