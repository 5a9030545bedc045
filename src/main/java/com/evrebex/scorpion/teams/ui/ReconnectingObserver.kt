package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

/**
 * The reconnecting tip follows the reconnecting flag directly: true shows it, false hides it.
 */
internal class ReconnectingObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(isReconnecting: Boolean) = onReconnectingChanged(isReconnecting)

    fun onReconnectingChanged(isReconnecting: Boolean) {
        Logger.verbose("MeetingPresenter", "mServerInfo isReconnecting: $isReconnecting ")
        presenter.view?.setReconnectingTipVisible(isReconnecting)
    }
}
