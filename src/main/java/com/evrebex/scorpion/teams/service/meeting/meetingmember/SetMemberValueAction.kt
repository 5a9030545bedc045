/*
 * Sets the nickname of the member whose uid matches memberId to the given value. If no member
 * matches, it logs the uid at verbose level.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.synevel.logger.Logger

internal class SetMemberValueAction(
    private val service: MeetingMemberServiceImpl,
    private val memberId: String,
    private val value: String
) : () -> Unit {
    override fun invoke() {
        val member = service.meetingInfo.members.firstOrNull { it.uid == memberId }
        if (member != null) {
            member.nickname = value
        } else {
            Logger.verbose("MeetingMemberServiceImpl", "member(id: $memberId) not found.")
        }
    }
}
