package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType

/**
 * 开启摄像头Lambda
 * 调用showPermissionDialog，延迟执行摄像头权限请求
 */
internal class OpenCameraAction(
    val fragment: MemberListFragment
) : () -> Unit {

    override fun invoke() {
        // showPermissionDialog(CAMERA) goes out first. The permission check runs 50 ms later on the
        // fragment's handler.
        fragment.presenter?.showPermissionDialog(PermissionDialogType.CAMERA)
        fragment.handler.postDelayed(
            CameraPermissionRunnable(this),
            50
        )
    }
}
