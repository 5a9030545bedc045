/*
 * When run, applies one event callback to every listener in the engine's videoListeners, in that
 * collection's iteration order, on the running thread.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.VideoEventListener

internal class NotifyActiveVideoListenersRunnable(
    private val engine: MediaEngineImpl,
    private val callback: (listener: VideoEventListener) -> Unit
) : Runnable {
    override fun run() {
        engine.videoListeners.forEach {
            callback.invoke(it)
        }
    }
}
