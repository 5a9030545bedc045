/*
 * Rebuilds service.users from the engine's user list. Each user is wrapped as a MeetingMember and
 * the self member is sorted to the front. The new list is installed and marked as set.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Action that refreshes the member list.
 */
internal class MemberListRefresh(
    private val service: MeetingControlService,
    private val users: CopyOnWriteArrayList<IMeetingEngine.MaxMEUser>
) : (() -> Unit) {

    override fun invoke() {
        // sortedWith is stable, so members other than self keep the engine's order.
        val members = users.map { MeetingMember(it) }.sortedWith(MemberComparator())
        val usersList = ArrayList(members)
        // The old list object is emptied before the swap, so any holder of that reference sees it
        // empty.
        service.users.clear()
        service.users = usersList
        service.setUsersCalled(true)
    }
}
