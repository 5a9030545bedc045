/*
 * Observer registered by ChatModule.initialize that only writes ImClient notifications to the
 * verbose log. Platform login, platform logout and login-anomaly events take no action and do not
 * touch the retry logic. onNotify and onLoginAnomaly first call the interface's default methods,
 * while the two platform callbacks do not.
 */
package com.evrebex.scorpion.teams.module.chat

import com.synevel.logger.Logger
import com.renvivex.imsdk.listener.NotifyListener
import com.renvivex.imsdk.common.notify.NotifyData.LoginAnomaly
import com.renvivex.imsdk.common.notify.NotifyData.PlatformLogin
import com.renvivex.imsdk.common.notify.NotifyData.PlatformLogout
import com.renvivex.rtmq.im.jni.IMNotify

private const val TAG = "ChatModule"

class NotifyCallback internal constructor() : NotifyListener {
    override fun onNotify(im: IMNotify) {
        super.onNotify(im)
        Logger.verbose(TAG, "onOtherNotify notify: ${im.notifyData} traceId: ${im.traceId}")
    }

    /**
     * Arguments may be null. The string template then logs "null".
     */
    override fun onPlatformLogin(login: PlatformLogin?) {
        Logger.verbose(TAG, "onPlatformLogin info: $login")
    }

    override fun onPlatformLogout(logout: PlatformLogout?) {
        Logger.verbose(TAG, "onPlatformLogout info: $logout ")
    }

    override fun onLoginAnomaly(anomaly: LoginAnomaly?) {
        super.onLoginAnomaly(anomaly)
        Logger.verbose(TAG, "onPlatformLoginAnomaly info: $anomaly ")
    }
}
