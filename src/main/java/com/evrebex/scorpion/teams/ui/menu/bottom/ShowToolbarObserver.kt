package com.evrebex.scorpion.teams.ui.menu.bottom

import com.synevel.logger.Logger

internal class ShowToolbarObserver(private val presenter: BottomMenuPresenter) : (Boolean) -> Unit {
    override fun invoke(isToolbarShowed: Boolean) {
        Logger.verbose("BottomMenuPresenter", "toolbarConfig showToolbar $isToolbarShowed")
        // The menu stays hidden in voice mode even while the toolbar shows, so both conditions must
        // hold.
        val shouldShowMenu = isToolbarShowed && !presenter.meetingViewConfig.isShowVoiceModeView
        presenter.view?.setMenuShown(shouldShowMenu)
    }
}
