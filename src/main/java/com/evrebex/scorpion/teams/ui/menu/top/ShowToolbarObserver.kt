package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger

internal class ShowToolbarObserver(
    private val presenter: TopMenuPresenter,
) : (Boolean) -> Unit {
    /**
     * Share stays enabled only while the bottom toolbar is shown.
     */
    override fun invoke(isBottomToolbarShow: Boolean) {
        Logger.verbose("TopMenuPresenter", "mToolbarConfig showToolbarObservable $isBottomToolbarShow")
        presenter.view?.setShareEnabled(isBottomToolbarShow)
    }
}
