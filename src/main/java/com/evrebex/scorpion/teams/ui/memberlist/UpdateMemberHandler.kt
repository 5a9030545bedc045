/*
 * Handles a member-updated event by logging the member's nickname and user id at warn level, then
 * passing the member to the attached view's updateSessionMember.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.synevel.logger.Logger

/**
 * 成员信息更新回调处理器。
 */
internal class UpdateMemberHandler(
    private val presenter: MemberListPresenter,
) : (SessionMember) -> Unit {
    override fun invoke(member: SessionMember) {
        onMemberUpdated(member)
    }

    private fun onMemberUpdated(member: SessionMember) {
        Logger.warn("MemberListPresenter", "memberInfo update member name ${member.nickname} userId ${member.userId}")
        presenter.view?.updateSessionMember(member) ?: Unit
    }
}
