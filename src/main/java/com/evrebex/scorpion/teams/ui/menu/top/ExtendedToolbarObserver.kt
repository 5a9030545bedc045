package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger

internal class ExtendedToolbarObserver(
    private val presenter: TopMenuPresenter,
) : (Boolean) -> Unit {
    /**
     * The auto-hide is paused exactly while the extended bottom toolbar shows.
     */
    override fun invoke(isExtendedBottomToolbarShow: Boolean) {
        Logger.verbose("TopMenuPresenter", "mToolbarConfig isExtendedBottomToolbarShow $isExtendedBottomToolbarShow")
        presenter.view?.setAutoHidePaused(isExtendedBottomToolbarShow)
    }
}
