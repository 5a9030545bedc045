package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger

internal class ExtendedToolbarObserver(
    private val presenter: TopMenuPresenter,
) : (Boolean) -> Unit {
    /**
     * The view's toolbar visibility mirrors the extended bottom toolbar flag.
     */
    override fun invoke(isExtendedBottomToolbarShow: Boolean) {
        Logger.verbose("TopMenuPresenter", "mToolbarConfig isExtendedBottomToolbarShow $isExtendedBottomToolbarShow")
        presenter.view?.setToolbarVisible(isExtendedBottomToolbarShow)
    }
}
