/*
 * Refreshes the presenter's vote text on each vote total change, except for a member with role
 * type 3; the total itself is only logged.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class VoteTotalObserver(private val presenter: MeetingPresenter) : (Int) -> Unit {
    override fun invoke(total: Int) = onVoteTotalChanged(total)

    fun onVoteTotalChanged(total: Int) {
        Logger.warn("MeetingPresenter", "voteInfo total $total")
        if (presenter.selfMember?.getRole()?.type == 3) return
        presenter.updateVoteText()
    }
}
