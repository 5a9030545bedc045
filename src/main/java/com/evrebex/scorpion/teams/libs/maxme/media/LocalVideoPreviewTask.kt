/*
 * Attaches a local camera preview to the SurfaceView under viewId through the room, logging before
 * and after, and passes the room's MaxRet straight to the callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import android.view.SurfaceView

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

import java.util.concurrent.Callable

internal class LocalVideoPreviewTask(
    private val engine: MediaEngineImpl,
    private val view: SurfaceView,
    private val viewId: Int,
    private val callback: (ret: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call(): Unit = execute()

    private fun execute() {
        Logger.verbose("MediaEngine","inside addLocalVideo" +
            " surfaceView: ${view.hashCode()}" +
            " viewId: $viewId")
        val result: MaxRet = engine.room.addVideoPreview(view, viewId)
        Logger.warn("MediaEngine","addLocalVideo" +
            " viewId: $viewId" +
            " code: ${result.code}" +
            " msg: ${result.msg}")

        // The room returns this result directly rather than through a callback object, so the
        // caller is notified within the same call() invocation.
        callback(result)
    }

}
