/*
 * Wraps one UnJoinMemberInfo so any session-member listener passed to this function receives a
 * removal update built from it.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.dagger.meeting.data.UnJoinMemberInfo

/**
 * Reports absentTotal and memberInfo through onUnJoinMemberRemoved for each SessionMemberListener.
 */
internal class UnJoinTotalAndMembersNotifier(private val info: UnJoinMemberInfo): (IMeetingEngine.SessionMemberListener) -> Unit {
    /**
     * Both fields are read from the stored info on each call rather than captured at construction.
     */
    override fun invoke(it: IMeetingEngine.SessionMemberListener) {
        it.onUnJoinMemberRemoved(info.absentTotal, info.memberInfo)
    }
}
