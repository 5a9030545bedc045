/*
 * When run, applies one event callback to every DeviceEventListener in the engine's
 * deviceListeners, in iteration order, on the running thread.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.DeviceEventListener

internal class NotifyRemoteVideoListenersRunnable(
    private val engine: MediaEngineImpl,
    val callback: (listener: DeviceEventListener) -> Unit
) : Runnable {
    override fun run() {
        engine.deviceListeners.forEach {
            callback.invoke(it)
        }
    }
}
