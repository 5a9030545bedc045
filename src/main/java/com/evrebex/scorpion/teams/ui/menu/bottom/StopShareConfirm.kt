/*
 * Runs when the stop-share dialog is confirmed. It makes the same first-use tip and overlay checks
 * as ShareScreenToggle, but starts publishing with isStartDirectly = true instead of passing
 * PublishDialogAction as a callback.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.permission.FloatPermissionManager
import com.evrebex.scorpion.teams.util.PrefsUtils

internal class StopShareConfirm(
    val owner: ShareScreenToggle,
) : () -> Unit {
    override fun invoke() {
        if (PrefsUtils.getBoolean("isFirstShareScreen", true)) {
            owner.menuView.showShareTipDialog()
        } else {
            val context = owner.menuView.context
            if (FloatPermissionManager.canDrawOverlays(context)) {
                owner.menuView.presenter?.startDesktopPublish(isStartDirectly = true)
            } else {
                FloatPermissionManager.requestPermission(context)
            }
        }
    }
}
