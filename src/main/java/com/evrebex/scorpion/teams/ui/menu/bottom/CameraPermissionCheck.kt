/*
 * Runs the camera check that CameraShareStarter schedules. If the presenter reports camera
 * permission as denied, it shows a two-button dialog, built once and cached in
 * menuView.chatDialog. Otherwise it asks for CAMERA through rxPermissions. On the result it resets
 * the permission dialog to NONE, then toggles the camera when granted or records the denial, and
 * finally clears menuVisible.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import android.Manifest
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger

internal class CameraPermissionCheck(val owner: CameraShareStarter) : Runnable {
    override fun run() {
        if (owner.menuView.presenter?.isCameraPermissionDenied() == true) {
            // The dialog is built only on the first denied run; later runs show the cached dialog
            // with its original callbacks.
            if (owner.menuView.chatDialog == null) {
                owner.menuView.chatDialog = TwoButtonDialog(
                    owner.menuView.context,
                    owner.menuView.context.getString(R.string.title_no_camera_permission),
                    owner.menuView.context.getString(R.string.subtext_no_camera_permission),
                    DialogStore.DialogType.MIC_AUDIO_PERMISSION,
                    OpenSettingsAction(this),
                    NoOpCancel,
                    owner.menuView.context.getString(R.string.float_permission_confirm),
                    owner.menuView.context.getString(R.string.permission_cancel),
                    false,
                    0f
                )
                owner.menuView.chatDialog?.setDismissCallback(ResetMicStateOnCancelAction(this))
            }
            owner.menuView.chatDialog?.show()
        } else {
            // RxPermissions emits true only if every requested permission is granted, and here the
            // array holds just CAMERA.
            owner.menuView.rxPermissions?.request(*arrayOf(Manifest.permission.CAMERA))
                ?.subscribe({ hasPermission ->
                    Logger.verbose("camera permission status change to : $hasPermission")
                    owner.menuView.presenter?.showPermissionDialog(PermissionDialogType.NONE)
                    if (hasPermission) {
                        owner.menuView.presenter?.toggleCamera(owner.menuView.rxPermissions, NoOpDismiss)
                    } else {
                        owner.menuView.presenter?.addDeniedPermission("CAMERA")
                    }
                    // Clearing menuVisible lets CameraShareStarter accept the next tap.
                    owner.menuView.menuVisible = false
                })
        }
    }
}
