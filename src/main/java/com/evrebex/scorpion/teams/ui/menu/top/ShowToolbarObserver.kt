package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger

internal class ShowToolbarObserver(
    private val presenter: TopMenuPresenter,
) : (Boolean) -> Unit {
    /**
     * The menu is shown exactly while the toolbar is shown.
     */
    override fun invoke(isBottomToolbarShow: Boolean) {
        Logger.verbose("TopMenuPresenter", "mToolbarConfig showToolbarObservable $isBottomToolbarShow")
        presenter.view?.setMenuShown(isBottomToolbarShow)
    }
}
