/*
 * Uses menuVisible to block repeat taps, shows the CAMERA permission dialog, then posts
 * CameraPermissionCheck on the view handler 50 ms later.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType

internal class CameraShareStarter(
    val menuView: BottomMenuView,
) : () -> Unit {
    override fun invoke() {
        if (menuView.menuVisible) {
            return
        }

        menuView.menuVisible = true
        menuView.presenter?.showPermissionDialog(PermissionDialogType.CAMERA)
        menuView.handler.postDelayed(CameraPermissionCheck(this), 50L)
    }
}
