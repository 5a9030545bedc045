package com.evrebex.scorpion.teams.libs.maxme.media

import android.view.SurfaceView

import com.fenranor.maxme.model.MaxResolution

import java.util.concurrent.Callable

internal class ActiveVideoTask(
    private val engine: MediaEngineImpl,
    val surfaceView: SurfaceView,
    val resolution: MaxResolution,
    val callback: (result: Boolean, activeId: Int) -> Unit
) : Callable<Unit> {
    override fun call(): Unit = execute()

    private fun execute() {
        // Listeners are told the first frame is not rendered before subscribing, so this happens
        // even when the subscription later fails.
        engine.notifyVideoListeners(StopVideoAction)
        engine.room.subscribeActiveVideo(surfaceView, resolution, ActiveVideoSubscribeCallback(this))
    }

}
