/*
 * Sets the vote bottom tip's visibility to the flag and, each time the flag is true, asks the
 * presenter to schedule its vote state reset.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class VoteBottomTipObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(voteBottomTipShow: Boolean) = onVoteBottomTipShowChanged(voteBottomTipShow)

    fun onVoteBottomTipShowChanged(voteBottomTipShow: Boolean) {
        Logger.verbose("MeetingPresenter", "voteInfo voteBottomTipShow $voteBottomTipShow")

        presenter.view?.setVoteBottomTipVisible(voteBottomTipShow)
        if (voteBottomTipShow) {
            presenter.scheduleVoteStateReset()
        }
    }
}
