/*
 * Logs each reconnect flag and passes it straight to the presenter's view to show or hide the
 * reconnecting indicator.
 */
package com.evrebex.scorpion.teams.ui.waitroom

import com.synevel.logger.Logger

/**
 * 监听网络是否重连的观察者
 */
internal class NetReconnectObserver(private val presenter: WaitingRoomPresenter) :
    Function1<Boolean, Unit> {

    override fun invoke(showNetReconnect: Boolean) {
        Logger.warn(
            "WaitingRoomPresenter",
            "waitRoomInfo isShowNetReconnect show $showNetReconnect"
        )
        // Nothing happens when no view is set.
        presenter.view?.setReconnectingVisible(showNetReconnect)
    }
}
