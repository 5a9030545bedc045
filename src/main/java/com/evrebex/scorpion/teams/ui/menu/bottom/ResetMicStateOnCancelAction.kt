/*
 * Sets the presenter's permission dialog type back to NONE and clears menuVisible, which lets a
 * later StartMicRequestAction run again.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType

internal class ResetMicStateOnCancelAction(
    private val state: CameraPermissionCheck
) : () -> Unit {
    override fun invoke() {
        state.owner.menuView.presenter?.showPermissionDialog(PermissionDialogType.NONE)
        state.owner.menuView.menuVisible = false
    }
}
