/*
 * Runs the camera-permission step that OpenCameraAction posts to the fragment's handler 50 ms
 * after reporting PermissionDialogType.CAMERA. When the presenter says the permission is denied,
 * it shows a two-button dialog kept on the fragment. Otherwise it asks rxPermissions for CAMERA
 * and either turns local video on or records the denial.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.Manifest
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger

/**
 * 摄像头权限请求Runnable
 * 在50ms延迟后执行，检查权限状态并处理权限请求流程
 */
internal class CameraPermissionRunnable(
    val owner: OpenCameraAction
) : Runnable {

    override fun run() {
        val member = owner.fragment.presenter?.isCameraPermissionDenied()
        // A null presenter gives null here, which is not true, so the request branch runs and its
        // presenter calls do nothing.
        if (member == true) {
            // The dialog is built once and cached in removeAllDialog; later runs reuse it with its
            // title, buttons and callbacks.
            if (owner.fragment.removeAllDialog == null) {
                owner.fragment.removeAllDialog = TwoButtonDialog(
                    owner.fragment.context,
                    owner.fragment.context.getString(R.string.title_no_camera_permission),
                    owner.fragment.context.getString(R.string.subtext_no_camera_permission),
                    DialogStore.DialogType.MIC_AUDIO_PERMISSION,
                    ContextLaunchAction(this),
                    {},
                    owner.fragment.context.getString(R.string.float_permission_confirm),
                    owner.fragment.context.getString(R.string.permission_cancel),
                    false,
                    0f
                )
                owner.fragment.removeAllDialog?.setDismissCallback(AudioResetAction(this))
            }
            owner.fragment.removeAllDialog?.show()
        } else {
            val maybe = owner.fragment.rxPermissions?.request(Manifest.permission.CAMERA)
            maybe?.subscribe { result ->
                Logger.verbose("MemberListFragment", "camera permission status change to : $result")
                // Runs for every result, granted or not, setting the dialog type back to NONE
                // after OpenCameraAction set it to CAMERA.
                owner.fragment.presenter?.showPermissionDialog(PermissionDialogType.NONE)
                if (result) {
                    owner.fragment.presenter?.toggleLocalVideo(
                        owner.fragment.rxPermissions,
                        {}
                    )
                } else {
                    owner.fragment.presenter?.updateDeniedPermissions("CAMERA")
                }
            }
        }
    }
}
