/*
 * Logs, then asks the engine's room to release the given SurfaceView as a video renderer, undoing
 * InitVideoRendererRunnable's setup for that view.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import android.view.SurfaceView
import com.synevel.logger.Logger

internal class ReleaseVideoRendererRunnable(
    private val engine: MediaEngineImpl,
    val renderer: SurfaceView
) : Runnable {
    override fun run() {
        Logger.warn("MediaEngine", "inside releaseVideoRendererContext renderer: $renderer")
        engine.room.releaseVideoRenderer(renderer)
    }
}
