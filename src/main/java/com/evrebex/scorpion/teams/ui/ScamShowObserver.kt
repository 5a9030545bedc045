/*
 * Mirrors the scam flag onto the scam tip: true makes it visible and false hides it, with nothing
 * done when the presenter has no view.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class ScamShowObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(isScamShow: Boolean) = onScamShowChanged(isScamShow)

    fun onScamShowChanged(isScamShow: Boolean) {
        Logger.warn("MeetingPresenter", "isScamShowObservable isScamShow $isScamShow")
        if (isScamShow) {
            presenter.view?.setScamTipVisible(true)
        } else {
            presenter.view?.setScamTipVisible(false)
        }
    }
}
