/*
 * Replaces the member list in meetingInfo with MeetingMember wrappers built from the given engine
 * users, in the same order.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import java.util.concurrent.CopyOnWriteArrayList

internal class UpdateMembersAction(
        private val service: MeetingMemberServiceImpl,
        private val members: CopyOnWriteArrayList<IMeetingEngine.MaxMEUser>
) : () -> Unit {
    override fun invoke() {
        //同步到memberStore
        val meetingMembers = members.map { MeetingMember(it) }
        // A new ArrayList is assigned as a whole rather than edited in place.
        service.meetingInfo.members = (ArrayList(meetingMembers))
    }
}
