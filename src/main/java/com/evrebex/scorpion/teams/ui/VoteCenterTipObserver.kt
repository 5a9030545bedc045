/*
 * Shows or hides the vote center tip as its flag changes.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class VoteCenterTipObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(voteCenterTipShow: Boolean) = onVoteCenterTipShowChanged(voteCenterTipShow)

    fun onVoteCenterTipShowChanged(voteCenterTipShow: Boolean) {
        Logger.warn(
            "MeetingPresenter",
            "voteCenterTipShowObservable isVoteCenterShow $voteCenterTipShow"
        )
        if (voteCenterTipShow) {
            presenter.view?.setVoteCenterTipVisible(true)
            // The vote text is refreshed only after the tip is made visible; hiding the tip leaves
            // the text as it was.
            presenter.updateVoteText()
        } else {
            presenter.view?.setVoteCenterTipVisible(false)
        }
    }
}
