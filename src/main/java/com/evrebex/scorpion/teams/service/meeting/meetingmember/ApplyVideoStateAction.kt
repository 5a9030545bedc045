package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class ApplyVideoStateAction(
        private val service: MeetingMemberServiceImpl,
        private val sticky: Boolean,
        private val uid: String
) : () -> Unit {

    /**
     * Adds the uid to the store's sticky records (kept on top of the list) or removes it, following sticky.
     */
    override fun invoke() {
        if (sticky) {
            service.meetingInfo.stickMember(uid)
        } else {
            service.meetingInfo.unstickMember(uid)
        }
    }
}
