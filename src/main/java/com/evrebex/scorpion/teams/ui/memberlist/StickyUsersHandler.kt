/*
 * When the sticky users change, logs the received value, which may be null, and gives the attached
 * view the presenter's freshly sorted member list.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.synevel.logger.Logger

/**
 * 固定成员列表变更回调处理器。
 */
internal class StickyUsersHandler(
    private val presenter: MemberListPresenter,
) : (Unit?) -> Unit {
    override fun invoke(unit: Unit?) {
        onStickyUsersUpdated(unit)
    }

    private fun onStickyUsersUpdated(unit: Unit?) {
        Logger.verbose("MemberListPresenter", "mMeetingInfo stickyUsersUpdated $unit")
        presenter.view?.setMemberList(presenter.getSortedMembers()) ?: Unit
    }
}
