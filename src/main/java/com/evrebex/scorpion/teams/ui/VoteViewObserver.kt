/*
 * Logs each change of the vote-view flag and passes it to the presenter's showNextFragment.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class VoteViewObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(showVoteView: Boolean) = onShowVoteViewChanged(showVoteView)

    fun onShowVoteViewChanged(showVoteView: Boolean) {
        Logger.warn("MeetingPresenter", "meetingViewConfig showVoteView $showVoteView")
        presenter.showNextFragment(showVoteView)
        if (!showVoteView) {
            // Hiding the vote view also releases the presenter's vote web engine, after the
            // fragment switch.
            presenter.voteWebEngine.release()
        }
    }
}
