package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.dagger.meeting.data.UnJoinMemberInfo

/**
 * Same arguments as the removed notifiers, but delivered through onUnJoinMemberAdded instead.
 */
internal class UnJoinTotalAndMembersSender(private val info: UnJoinMemberInfo): (IMeetingEngine.SessionMemberListener) -> Unit {
    override fun invoke(it: IMeetingEngine.SessionMemberListener) {
        it.onUnJoinMemberAdded(info.absentTotal, info.memberInfo)
    }
}
