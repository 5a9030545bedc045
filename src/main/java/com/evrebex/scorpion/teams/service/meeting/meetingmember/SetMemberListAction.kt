/*
 * Replaces the permission list of the member with the given uid with a copy of memberList. An
 * empty uid or an unknown member is ignored.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class SetMemberListAction(
    private val service: MeetingMemberServiceImpl,
    private val memberId: String,
    private val memberList: ArrayList<String>
) : () -> Unit {
    override fun invoke() {
        if (memberId.length > 0) {
            val member = service.findMemberByUid(memberId)
            member?.let { member.setPermissions(ArrayList(memberList)) }
        }
    }
}
