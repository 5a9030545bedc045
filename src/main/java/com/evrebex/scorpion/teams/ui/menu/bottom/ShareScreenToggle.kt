/*
 * Handles the share-screen button using presenter state and the isSharing flag. With a desktop
 * share running, the publisher stops it. Another user with isSharing gets a stop-share dialog
 * whose confirm is StopShareConfirm, and anyone else gets the host-forbid toast. With no share
 * running, isSharing leads to one of three steps: the share tip on first use, startDesktopPublish
 * with a PublishDialogAction callback when overlays are allowed, or an overlay permission request.
 * Without isSharing, the toast shows.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.permission.FloatPermissionManager
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.util.PrefsUtils

internal class ShareScreenToggle(
    val menuView: BottomMenuView,
) : (Boolean, Boolean) -> Unit {
    override fun invoke(isSharing: Boolean, isHost: Boolean) {
        if (menuView.presenter?.isDesktopSharing() == true) {
            if (menuView.presenter?.isDesktopSharePublisher() == true) {
                menuView.presenter?.stopDesktopShare()
            } else if (isSharing) {
                // The dialog is built once and cached in menuView.inviteDialog, so later taps
                // reuse it.
                if (menuView.inviteDialog == null) {
                    menuView.inviteDialog = TwoButtonDialog(
                        menuView.context,
                        menuView.context.getString(R.string.title_stop_share),
                        menuView.context.getString(R.string.subtext_stop_share),
                        DialogStore.DialogType.STOP_DESKTOP_SHARE,
                        StopShareConfirm(this),
                        EmptyStopShareCallback,
                        menuView.context.getString(R.string.i_want_share),
                        menuView.context.getString(R.string.cancel)
                    )
                }
                menuView.inviteDialog?.show()
            } else {
                menuView.showHostForbidToast()
            }
        } else {
            if (isSharing) {
                // The stored flag defaults to true, so the tip keeps showing until a false value
                // has been stored.
                if (PrefsUtils.getBoolean("isFirstShareScreen", true)) {
                    menuView.showShareTipDialog()
                } else {
                    val context = menuView.context
                    if (FloatPermissionManager.canDrawOverlays(context)) {
                        menuView.presenter?.startDesktopPublish(
                            callback = PublishDialogAction(this)
                        )
                    } else {
                        FloatPermissionManager.requestPermission(context)
                    }
                }
            } else {
                menuView.showHostForbidToast()
            }
        }
    }
}
