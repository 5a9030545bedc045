package com.evrebex.scorpion.teams.ui.menu.top

import com.evrebex.scorpion.teams.util.PermissionUtil

internal class ClosePermissionCallback(
    private val presenter: TopMenuPresenter,
) : (ArrayList<String>) -> Unit {
    /**
     * The leave button reads "exit" only while the list contains closeSessionEnable.
     */
    override fun invoke(permissions: ArrayList<String>) {
        presenter.view?.setExitLabelShown(
            PermissionUtil.hasPermission(permissions, "closeSessionEnable"),
        )
    }
}
