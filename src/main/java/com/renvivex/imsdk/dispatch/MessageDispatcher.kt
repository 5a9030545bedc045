/*
 * Receives IMMessage objects through onMessage and forwards each one to every callback in an
 * observer-keyed map. addCallback and removeCallback maintain that map between deliveries.
 */
package com.renvivex.imsdk.dispatch

import com.renvivex.imsdk.common.Callback2
import com.renvivex.imsdk.callback.IMMessageListener
import com.renvivex.rtmq.im.jni.IMMessage
import java.util.concurrent.ConcurrentHashMap

internal class MessageDispatcher : IMMessageListener {
    private val mMessageCallbacks = ConcurrentHashMap<Any, Callback2<IMMessage>?>()

    // region ---------------------------------------------------------------- callback

    fun addCallback(observer: Any, callback: Callback2<IMMessage>?) {
        // Registering the same observer again replaces its earlier callback rather than adding a
        // second one.
        mMessageCallbacks[observer] = callback
    }

    fun removeCallback(observer: Any) {
        mMessageCallbacks.remove(observer)
    }

    // endregion

    // region ---------------------------------------------------------------- interface

    override fun onMessage(message: IMMessage) {
        // Iteration is weakly consistent, so a callback added or removed during delivery may or
        // may not receive this message.
        mMessageCallbacks.values.forEach { it?.accept(message) }
    }

    // endregion
}
