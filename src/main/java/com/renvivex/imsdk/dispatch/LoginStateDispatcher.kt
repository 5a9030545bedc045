/*
 * Keeps login-state callbacks keyed by observer and pushes each LoginState passed to
 * dispatchLoginState to all of them. Adding again with the same observer replaces its earlier
 * callback.
 */
package com.renvivex.imsdk.dispatch

import com.renvivex.imsdk.common.Callback2
import com.renvivex.imsdk.common.bean.LoginState
import com.renvivex.imsdk.callback.MarkerCallback
import java.util.concurrent.ConcurrentHashMap

internal class LoginStateDispatcher : MarkerCallback {
    private val mCallbacks = ConcurrentHashMap<Any, Callback2<LoginState>?>()

    /**
     * 添加登录状态改变回调
     */
    fun addCallback(observer: Any, callback: Callback2<LoginState>?) {
        mCallbacks[observer] = callback
    }

    /**
     * 删除登录状态改变回调
     */
    fun removeCallback(observer: Any) {
        // Removing an observer that was never added leaves the map unchanged.
        mCallbacks.remove(observer)
    }

    fun dispatchLoginState(state: LoginState) {
        mCallbacks.values.forEach { it?.accept(state) }
    }
}
