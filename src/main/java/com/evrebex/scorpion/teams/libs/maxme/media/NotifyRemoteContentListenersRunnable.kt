/*
 * When run, applies one event callback to every NetworkEventListener in the engine's
 * contentListeners, in iteration order, on the running thread.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.NetworkEventListener

internal class NotifyRemoteContentListenersRunnable(
    private val engine: MediaEngineImpl,
    val callback: (listener: NetworkEventListener) -> Unit
) : Runnable {
    override fun run() {
        engine.contentListeners.forEach {
            callback.invoke(it)
        }
    }
}
