package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType

/**
 * 开启摄像头Lambda
 * 调用refreshData，延迟执行摄像头权限请求
 */
internal class OpenCameraAction(
    val fragment: MemberListFragment
) : () -> Unit {

    override fun invoke() {
        // refreshData(CAMERA) goes out first. The permission check runs 50 ms later on the
        // fragment's handler.
        fragment.presenter?.refreshData(PermissionDialogType.CAMERA)
        fragment.handler.postDelayed(
            CameraPermissionRunnable(this),
            50
        )
    }
}
