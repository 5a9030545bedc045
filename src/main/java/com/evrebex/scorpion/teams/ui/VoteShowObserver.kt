/*
 * Advances the presenter's vote center tip state as vote visibility changes.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class VoteShowObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(voteShow: Boolean) = onVoteShowChanged(voteShow)

    /**
     * voteCenterTipShow only moves forward here: 0 to 1 when a vote is shown.
     */
    fun onVoteShowChanged(voteShow: Boolean) {
        Logger.warn(
            "MeetingPresenter",
            "voteShowObservable show $voteShow voteCenterTipShow ${presenter.voteInfo.voteCenterTipShow}"
        )
        // State 0 with the vote shown becomes 1; otherwise state 1 becomes 2 once the own member
        // has voted and has role type 3, whatever voteShow is. Any other state, for example 2, is
        // left as it is, so repeated events never move the state back.
        if (presenter.voteInfo.voteCenterTipShow == 0 && voteShow) {
            presenter.voteInfo.setVoteCenterTipShow(1)
        } else if (presenter.voteInfo.isVoted
            && presenter.selfMember?.getRole()?.type == 3
            && presenter.voteInfo.voteCenterTipShow == 1
        ) {
            presenter.voteInfo.setVoteCenterTipShow(2)
        }
    }
}
