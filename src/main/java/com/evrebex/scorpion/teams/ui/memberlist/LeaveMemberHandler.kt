/*
 * Handles a member-left event by logging the member's nickname and user id at warn level, then
 * removing the member from the presenter's view if one is attached.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.synevel.logger.Logger

/**
 * 成员退出会议回调处理器。
 */
internal class LeaveMemberHandler(
    private val presenter: MemberListPresenter,
) : (SessionMember) -> Unit {
    override fun invoke(member: SessionMember) {
        onMemberLeft(member)
    }

    private fun onMemberLeft(member: SessionMember) {
        Logger.warn("MemberListPresenter", "memberInfo leave member name ${member.nickname} userId ${member.userId}")
        presenter.view?.removeSessionMember(member) ?: Unit
    }
}
