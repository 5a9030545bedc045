/*
 * Logs position updates and asks the view to redraw only when the flag is true; a false flag
 * changes nothing.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

internal class PositionUpdateHandler(private val presenter: SelfVideoPresenter) {
    fun onUpdatePosition(it: Boolean) {
        Logger.warn("SelfVideoPresenter", "updatePosition $it")
        if (it) {
            presenter.view?.refreshView()
        }
    }
}
