package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.dagger.meeting.data.UnJoinMemberInfo

/**
 * Delivers absentTotal and memberInfo to onUnJoinMemberRemoved, one listener per invocation.
 */
internal class UnJoinTotalAndMembersAnnouncer(private val info: UnJoinMemberInfo): (IMeetingEngine.SessionMemberListener) -> Unit {
    override fun invoke(it: IMeetingEngine.SessionMemberListener) {
        it.onUnJoinMemberRemoved(info.absentTotal, info.memberInfo)
    }
}
