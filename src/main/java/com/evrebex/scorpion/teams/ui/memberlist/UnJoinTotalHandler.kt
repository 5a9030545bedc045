/*
 * When the total of unjoined members changes, logs it at warn level and passes the count unchanged
 * to the attached view's setUnJoinCount.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.synevel.logger.Logger

/**
 * 未加入成员总数变更回调处理器。
 */
internal class UnJoinTotalHandler(
    private val presenter: MemberListPresenter,
) : (Int) -> Unit {
    override fun invoke(total: Int) {
        onUnJoinTotalChanged(total)
    }

    private fun onUnJoinTotalChanged(total: Int) {
        Logger.warn("MemberListPresenter", "memberInfo unJoinMember total: $total")
        presenter.view?.setUnJoinCount(total) ?: Unit
    }
}
