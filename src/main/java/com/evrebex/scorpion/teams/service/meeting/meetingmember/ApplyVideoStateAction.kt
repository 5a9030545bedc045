package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class ApplyVideoStateAction(
        private val service: MeetingMemberServiceImpl,
        private val isOpen: Boolean,
        private val nickname: String
) : () -> Unit {

    /**
     * Adds nickname to localState's video-opened record or removes it, following isOpen.
     */
    override fun invoke() {
        if (isOpen) {
            service.localState.addVideoOpened(nickname)
        } else {
            service.localState.removeVideoOpened(nickname)
        }
    }
}
