/*
 * Callback contract for IM notifications. Implementers must handle platform login and logout;
 * login anomaly and generic notifications have empty defaults, so overriding them is optional.
 */
package com.renvivex.imsdk.listener

import com.renvivex.imsdk.common.notify.NotifyData.LoginAnomaly
import com.renvivex.imsdk.common.notify.NotifyData.PlatformLogin
import com.renvivex.imsdk.common.notify.NotifyData.PlatformLogout
import com.renvivex.rtmq.im.jni.IMNotify

/**
 * 以前所有IM通知的接口
 */
interface NotifyListener {
    /** 双端登录异常, 多个端登录的时候回弹此消息 */
    fun onLoginAnomaly(anomaly: LoginAnomaly?) {}

    fun onPlatformLogin(login: PlatformLogin?)

    /** 外设断开连接 */
    fun onPlatformLogout(logout: PlatformLogout?)

    /**
     * IM通知
     */
    fun onNotify(notify: IMNotify) {}
}
