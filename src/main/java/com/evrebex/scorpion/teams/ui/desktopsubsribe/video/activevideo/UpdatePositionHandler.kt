/*
 * Logs each position update result and refreshes the presenter's view only when the flag is true
 * and a view exists.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo

import com.synevel.logger.Logger

internal class UpdatePositionHandler(val presenter: ActiveVideoPresenter) : (Boolean) -> Unit {

    override fun invoke(updated: Boolean) {
        Logger.warn("ActiveVideoPresenter", "UpdatePosition $updated")
        if (updated) {
            presenter.view?.refreshView()
        }
    }
}
