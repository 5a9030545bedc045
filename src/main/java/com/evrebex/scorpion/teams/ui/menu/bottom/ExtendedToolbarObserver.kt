package com.evrebex.scorpion.teams.ui.menu.bottom

import com.synevel.logger.Logger

internal class ExtendedToolbarObserver(private val presenter: BottomMenuPresenter) : (Boolean) -> Unit {
    override fun invoke(isExtendedBottomToolbarShow: Boolean) {
        Logger.verbose("BottomMenuPresenter", "toolbarConfig isExtendedBottomToolbarShow $isExtendedBottomToolbarShow")
        // The sub-menu is expanded exactly while the extended bottom toolbar shows; without a view,
        // nothing happens.
        presenter.view?.setSubMenuExpanded(isExtendedBottomToolbarShow)
    }
}
