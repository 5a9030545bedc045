/*
 * Logs, then asks the engine's room to set up the given SurfaceView as a video renderer, local or
 * remote according to isLocal. ReleaseVideoRendererRunnable frees such a renderer.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import android.view.SurfaceView
import com.synevel.logger.Logger

internal class InitVideoRendererRunnable(
    private val engine: MediaEngineImpl,
    val renderer: SurfaceView,
    val isLocal: Boolean
) : Runnable {
    override fun run() {
        Logger.warn(
            "MediaEngine",
            "inside initVideoRendererContext renderer: $renderer isLocal: $isLocal"
        )
        engine.room.initVideoRenderer(renderer, isLocal)
    }
}
