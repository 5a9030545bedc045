package com.evrebex.scorpion.teams.ui.waitroom.fragment

import com.tbruyelle.rxpermissions3.RxPermissions

/**
 * 等候室委托类
 */
interface WaitingRoomDelegate {

    /**
     * 申请权限
     *
     * @param permissions 请求权限引擎
     * @param action 申请权限完成后执行的动作
     */
    fun requestPermissionWithRationale(permissions: RxPermissions?, action: () -> Unit)

    /**
     * 请求权限
     *
     * @param permissions 请求权限引擎
     * @param action 申请权限完成后执行的动作
     */
    fun requestPermission(permissions: RxPermissions?, action: () -> Unit)

    /**
     * 摄像头权限是否被拒绝
     */
    fun isCameraPermissionDenied(): Boolean

    /**
     * 刷新权限状态
     */
    fun refreshPermissionState()

    /**
     * 麦克风权限是否被拒绝
     */
    fun isMicPermissionDenied(): Boolean
    /**
     * 刷新不被允许的权限
     */
    fun updateDeniedPermissions(permission: String)
}
