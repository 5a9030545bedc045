/*
 * Logs the self member's request-speaking flag and forwards it to the view, if one is attached.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.synevel.logger.Logger

internal class RequestSpeakingObserver(
        private val presenter: BottomMenuPresenter
) : (Boolean) -> Unit {
    override fun invoke(state: Boolean) {
        Logger.verbose("BottomMenuPresenter", "selfMember requestSpeaking $state")
        presenter.view?.setRequestSpeaking(state)
    }
}
