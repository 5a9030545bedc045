package com.evrebex.scorpion.teams.ui.menu.bottom

internal class ToolbarRefreshObserver(private val presenter: BottomMenuPresenter) : (Boolean) -> Unit {
    override fun invoke(isShowAudioHint: Boolean) {
        // Every emission restarts the auto-hide timer, whatever value arrives.
        presenter.view?.scheduleAutoHide()
    }
}
