/*
 * Handles a member-joined event by logging the member's nickname and user id at warn level, then
 * adding the member to the presenter's view if one is attached.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.synevel.logger.Logger

/**
 * 新成员加入回调处理器。
 */
internal class JoinMemberHandler(
    private val presenter: MemberListPresenter,
) : (SessionMember) -> Unit {
    override fun invoke(member: SessionMember) {
        onMemberJoined(member)
    }

    private fun onMemberJoined(member: SessionMember) {
        Logger.warn("MemberListPresenter", "memberInfo join member name ${member.nickname} userId ${member.userId}")
        presenter.view?.addSessionMember(member) ?: Unit
    }
}
