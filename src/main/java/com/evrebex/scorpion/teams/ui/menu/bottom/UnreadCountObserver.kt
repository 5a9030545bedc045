/*
 * Logs the chat unread count and forwards it unchanged to the view; nothing happens without a
 * view.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.synevel.logger.Logger

internal class UnreadCountObserver(
        private val presenter: BottomMenuPresenter
) : (Int) -> Unit {
    override fun invoke(unReadCount: Int) {
        Logger.verbose("BottomMenuPresenter", "mChatInfo unReadCount $unReadCount")
        presenter.view?.setUnReadCount(unReadCount)
    }
}
