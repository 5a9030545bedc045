/*
 * Deprecated dispatcher that forwards a LoginState to every callback in its observer-keyed map. It
 * reports only the login state.
 */
package com.renvivex.imsdk.dispatch

import com.renvivex.imsdk.common.Callback2
import com.renvivex.imsdk.callback.LegacyCallback
import com.renvivex.rtmq.im.jni.LoginState
import java.util.concurrent.ConcurrentHashMap

/**
 * 登录状态回调方式。该方式只能获取登录的状态。
 */
@Deprecated("不推荐使用")
internal class LegacyLoginDispatcher : LegacyCallback {
    private val mCallbacks = ConcurrentHashMap<Any, Callback2<LoginState>>()

    fun dispatchLoginState(isLogin: LoginState) {
        mCallbacks.values.forEach { it?.accept(isLogin) }
    }
}
