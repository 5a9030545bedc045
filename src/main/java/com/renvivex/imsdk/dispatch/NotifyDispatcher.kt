/*
 * Routes IMNotify events to NotifyListener observers by notifyId. Ids 2, 6 and 7 carry JSON text
 * that is parsed into LoginAnomaly, PlatformLogin or PlatformLogout and passed to the matching
 * typed handler. Any other id reaches onNotify with the raw notify. Listeners are held per
 * observer in a ConcurrentHashMap.
 */
package com.renvivex.imsdk.dispatch

import com.renvivex.imsdk.common.notify.NotifyData.LoginAnomaly
import com.renvivex.imsdk.common.notify.NotifyData.PlatformLogin
import com.renvivex.imsdk.common.notify.NotifyData.PlatformLogout
import com.renvivex.imsdk.listener.NotifyListener
import com.renvivex.imsdk.callback.IMNotifyListener
import com.renvivex.library.mc.common.json.JsonUtils
import com.renvivex.rtmq.im.jni.IMNotify
import java.util.concurrent.ConcurrentHashMap

internal class NotifyDispatcher : IMNotifyListener {
    private val mCallbacks = ConcurrentHashMap<Any, NotifyListener>()

    internal fun addCallback(observer: Any, callback: NotifyListener) {
        // A second registration with the same observer replaces its listener.
        mCallbacks[observer] = callback
    }

    internal fun removeCallback(observer: Any) {
        mCallbacks.remove(observer)
    }

    override fun onNotify(notify: IMNotify) {
        when (notify.notifyId) {
            2 -> {
                // Null or blank notifyData skips parsing, so listeners get null. For example, "  "
                // leads to onLoginAnomaly(null).
                val notifyData: LoginAnomaly? = notify.notifyData?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, LoginAnomaly::class.java) }
                // The payload is parsed once, and the same object goes to every listener.
                mCallbacks.values.forEach { it.onLoginAnomaly(notifyData) }
            }

            6 -> {
                val notifyData: PlatformLogin? = notify.notifyData?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, PlatformLogin::class.java) }
                mCallbacks.values.forEach { it.onPlatformLogin(notifyData) }
            }

            7 -> {
                val notifyData: PlatformLogout? = notify.notifyData?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, PlatformLogout::class.java) }
                mCallbacks.values.forEach { it.onPlatformLogout(notifyData) }
            }

            else -> {
                // Other ids are not parsed; each listener receives the whole IMNotify.
                mCallbacks.values.forEach { it.onNotify(notify) }
            }
        }
    }
}
