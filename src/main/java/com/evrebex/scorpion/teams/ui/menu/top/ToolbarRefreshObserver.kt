package com.evrebex.scorpion.teams.ui.menu.top

internal class ToolbarRefreshObserver(
    private val presenter: TopMenuPresenter,
) : (Boolean) -> Unit {
    /**
     * The flag is not read; every emission shows the exit confirmation dialog.
     */
    override fun invoke(needRefresh: Boolean) {
        presenter.view?.showExitConfirmDialog()
    }
}
