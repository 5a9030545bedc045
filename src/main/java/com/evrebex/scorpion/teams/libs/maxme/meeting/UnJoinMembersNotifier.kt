package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.dagger.meeting.data.UnJoinMemberInfo

/**
 * Passes only memberInfo to onUnJoinMemberUpdated; absentTotal is not forwarded.
 */
internal class UnJoinMembersNotifier(private val info: UnJoinMemberInfo): (IMeetingEngine.SessionMemberListener) -> Unit {
    override fun invoke(it: IMeetingEngine.SessionMemberListener) {
        it.onUnJoinMemberUpdated(info.memberInfo)
    }

}
