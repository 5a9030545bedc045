package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class VoteShowObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(voteShow: Boolean) = onVoteShowChanged(voteShow)

    /**
     * voteCenterTipState only moves forward here: 0 to 1 when a vote is shown.
     */
    fun onVoteShowChanged(voteShow: Boolean) {
        Logger.warn(
            "MeetingPresenter",
            "voteShowObservable show $voteShow voteCenterTipShow ${presenter.voteInfo.voteCenterTipState}"
        )
        if (presenter.voteInfo.voteCenterTipState == 0 && voteShow) {
            presenter.voteInfo.voteCenterTipState = 1
        } else if (presenter.voteInfo.isVoteCenterTipEnabled
            && presenter.selfMember?.role?.type == 3
            && presenter.voteInfo.voteCenterTipState == 1
        ) {
            presenter.voteInfo.voteCenterTipState = 2
        }
    }
}
