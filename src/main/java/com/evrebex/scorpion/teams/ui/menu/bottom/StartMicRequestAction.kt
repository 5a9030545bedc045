/*
 * Starts a microphone permission flow from the bottom menu, using menuVisible as a guard: it is
 * set on entry, so further calls return until a path clears it. After 50 ms the posted runnable
 * does one of two things. If the presenter reports the mic permission as denied, it shows a dialog
 * whose confirm button opens app settings. Otherwise it requests RECORD_AUDIO through
 * rxPermissions, toggling the microphone when the permission is granted and recording the denial
 * when it is not. Both paths set the dialog type back to NONE and clear menuVisible when they
 * finish.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import android.Manifest
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.permission.AppSettingsLauncher
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger

internal class StartMicRequestAction(
    private val menuView: BottomMenuView
) : () -> Unit {
    override fun invoke() {
        if (menuView.menuVisible) return
        menuView.menuVisible = true
        // The presenter is told a MIC permission dialog is in progress before the delayed check
        // runs.
        menuView.presenter?.showPermissionDialog(PermissionDialogType.MIC)
        val runnable = object : Runnable {
            override fun run() {
                val presenter = menuView.presenter
                if (presenter != null && presenter.isMicPermissionDenied()) {
                    // A dialog is built only when desktopShareDialog is null; if the field already
                    // holds a dialog, that one is shown instead.
                    if (menuView.desktopShareDialog == null) {
                        menuView.desktopShareDialog = (
                            TwoButtonDialog(
                                context = menuView.context,
                                title = menuView.context.getString(R.string.title_no_mic_permission),
                                subText = menuView.context.getString(R.string.subtext_no_mic_permission),
                                type = DialogStore.DialogType.MIC_AUDIO_PERMISSION,
                                onConfirmCallback = {
                                    if (menuView.presenter != null) {
                                        AppSettingsLauncher.launch(menuView.context)
                                    }
                                },
                                onCancelCallback = NoOpCallback,
                                confirmButtonText = menuView.context.getString(R.string.float_permission_confirm),
                                cancelButtonText = menuView.context.getString(R.string.permission_cancel),
                                false,
                                0.0f
                            )
                        )
                        // In this branch menuVisible is cleared only in the dismiss callback, so
                        // the guard stays set until the dialog closes.
                        menuView.desktopShareDialog?.setDismissCallback {
                            menuView.presenter?.showPermissionDialog(PermissionDialogType.NONE)
                            menuView.menuVisible = false
                        }
                    }
                    menuView.desktopShareDialog?.show()
                } else {
                    menuView.rxPermissions
                        ?.request(Manifest.permission.RECORD_AUDIO)
                        ?.subscribe { granted ->
                            Logger.verbose("audio permission status change to : $granted")
                            menuView.presenter?.showPermissionDialog(PermissionDialogType.NONE)
                            if (granted) {
                                menuView.presenter
                                    ?.toggleMicrophone(menuView.rxPermissions, NoOpRetry)
                            } else {
                                menuView.presenter
                                    ?.addDeniedPermission("RECORD_AUDIO")
                            }
                            // Cleared after every emitted result, whether the permission was
                            // granted or not.
                            menuView.menuVisible = false
                        }
                }
            }
        }
        // The check runs 50 ms later on the menu view's handler rather than inline.
        menuView.handler.postDelayed(runnable, 50)
    }
}
