/*
 * Runs on the main handler after a camera open request and picks one of two paths. If "CAMERA" is
 * already among the app's pending items, it builds a settings dialog, stores it on the service and
 * shows it, with small action classes holding this task as its confirm, cancel and dismiss
 * callbacks. Otherwise it asks the system for the camera permission and routes the answer back
 * into the service. Everything it touches is reached through the OpenLocalVideoTask it was built
 * with.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import android.Manifest
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger

internal class CameraPermissionCheckTask(
    val handler: OpenLocalVideoTask,
) : Runnable {

    override fun run() {
        // Whether the literal "CAMERA" is present decides the branch; a system permission request
        // is made only when it is absent.
        val permissions = handler.handler.service.appInfo.pendingItems
        if (permissions.contains("CAMERA")) {
            // Camera was denied before: show a dialog pointing the user to the settings
            handler.handler.service.cameraPermissionDialog = TwoButtonDialog(
                context = handler.activity,
                title = handler.activity.getString(R.string.title_no_camera_permission),
                subText = if (handler.mode == OpenMode.AUTO_OPEN) {
                    handler.activity.getString(R.string.subtext_auto_open_camera_permission)
                } else handler.activity.getString(R.string.subtext_no_camera_permission),
                type = DialogStore.DialogType.MIC_AUDIO_PERMISSION,
                onConfirmCallback = DismissCameraDialogAction(this),
                onCancelCallback = ResetMeetingModeAction(this),
                confirmButtonText = handler.activity.getString(R.string.float_permission_confirm),
                cancelButtonText = handler.activity.getString(R.string.permission_cancel),
                false,
                0.0f
            )
            // Closing the dialog by any route runs ClearCameraStateAction, which sets the
            // permission dialog type back to NONE.
            handler.handler.service.cameraPermissionDialog?.setDismissCallback(
                ClearCameraStateAction(this)
            )
            handler.handler.service.cameraPermissionDialog?.show()
        } else {
            handler.permissionRequester
                .request(Manifest.permission.CAMERA)
                .subscribe { result: Boolean ->
                    Logger.verbose("SelfConfigServiceImpl", "camera permission status change to : $result")
                    // The dialog type is reset before branching, so it is cleared whether the user
                    // granted or denied.
                    handler.handler.service.permissionDialogInfo.setPermissionDialogType(PermissionDialogType.NONE)
                    if (result) {
                        // On grant, the open request is sent through the service again, with a
                        // completion that does nothing.
                        handler.handler.service.requestOpenLocalVideo(
                            handler.permissionRequester,
                            NoOpAction2
                        )
                    } else {
                        // On denial, "CAMERA" is reported to the meeting engine.
                        handler.handler.service.meetingEngine.updateDeniedPermissions("CAMERA")
                    }
                }
        }
    }

}
