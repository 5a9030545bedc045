/*
 * Logs whether the vote feature is enabled and forwards it to the view; without a view the update
 * is dropped.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.synevel.logger.Logger

internal class VoteFeatureObserver(
        private val presenter: BottomMenuPresenter
) : (Boolean) -> Unit {
    override fun invoke(isEnable: Boolean) {
        Logger.verbose("BottomMenuPresenter", "appInfo isVoteFeatureEnable $isEnable")
        presenter.view?.setVoteFeatureEnabled(isEnable)
    }
}
