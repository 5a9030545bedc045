package com.evrebex.scorpion.teams.ui.menu.top

import com.evrebex.scorpion.teams.util.PermissionUtil

internal class ClosePermissionCallback(
    private val presenter: TopMenuPresenter,
) : (ArrayList<String>) -> Unit {
    /**
     * Leave is enabled only while the list contains closeSessionEnable.
     */
    override fun invoke(permissions: ArrayList<String>) {
        presenter.view?.setLeaveEnabled(
            PermissionUtil.hasPermission(permissions, "closeSessionEnable"),
        )
    }
}
