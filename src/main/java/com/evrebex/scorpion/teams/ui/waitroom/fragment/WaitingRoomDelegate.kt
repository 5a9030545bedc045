package com.evrebex.scorpion.teams.ui.waitroom.fragment

import com.tbruyelle.rxpermissions3.RxPermissions

/**
 * 等候室委托类
 */
interface WaitingRoomDelegate {

    /**
     * 切换摄像头开关，打开时未授权则执行 action 申请权限
     *
     * @param permissions 请求权限引擎
     * @param action 未授权时执行的申请权限动作
     */
    fun toggleCamera(permissions: RxPermissions?, action: () -> Unit)

    /**
     * 切换麦克风开关，打开时未授权则执行 action 申请权限
     *
     * @param permissions 请求权限引擎
     * @param action 未授权时执行的申请权限动作
     */
    fun toggleMicrophone(permissions: RxPermissions?, action: () -> Unit)

    /**
     * 摄像头权限是否被拒绝
     */
    fun isCameraPermissionDenied(): Boolean

    /**
     * 离开等候室
     */
    fun leaveWaitingRoom()

    /**
     * 麦克风权限是否被拒绝
     */
    fun isMicPermissionDenied(): Boolean
    /**
     * 刷新不被允许的权限
     */
    fun updateDeniedPermissions(permission: String)
}
