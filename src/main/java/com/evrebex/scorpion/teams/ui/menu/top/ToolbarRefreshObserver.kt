package com.evrebex.scorpion.teams.ui.menu.top

internal class ToolbarRefreshObserver(
    private val presenter: TopMenuPresenter,
) : (Boolean) -> Unit {
    /**
     * The flag is not read; every emission restarts the auto-hide timer.
     */
    override fun invoke(needRefresh: Boolean) {
        presenter.view?.scheduleAutoHide()
    }
}
