/*
 * Acts as a Boolean callback that logs each join-room status change and passes it to the
 * presenter's view, doing nothing while that view is null.
 */
package com.evrebex.scorpion.teams.ui.chat

import com.synevel.logger.Logger

/**
 * 入群状态监听器
 */
internal class JoinRoomStatusObserver(private val presenter: ChatViewPresenter) : (Boolean) -> Unit {

    private fun onJoinRoomStatusChanged(newStatus: Boolean) {
        Logger.verbose("ChatViewPresenter", "mChatInfo joinRoomStatus $newStatus")
        presenter.view?.showJoinRoomStatus(newStatus)
    }

    override fun invoke(p1: Boolean) {
        onJoinRoomStatusChanged(p1)
    }
}
