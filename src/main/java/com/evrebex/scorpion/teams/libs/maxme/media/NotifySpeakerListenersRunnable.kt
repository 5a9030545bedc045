/*
 * When run, applies one event callback to every MediaEventListener in the engine's audioListeners,
 * in iteration order, on the running thread.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.MediaEventListener

internal class NotifySpeakerListenersRunnable(
    private val engine: MediaEngineImpl,
    val callback: (listener: MediaEventListener) -> Unit
) : Runnable {

    override fun run() {
        engine.audioListeners.forEach {
            callback.invoke(it)
        }
    }
}
