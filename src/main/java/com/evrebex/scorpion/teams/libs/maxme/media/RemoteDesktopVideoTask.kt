/*
 * Subscribes the given SurfaceView to the room's active shared content.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import android.view.SurfaceView

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

import java.util.concurrent.Callable

internal class RemoteDesktopVideoTask(
	private val engine: MediaEngineImpl,
	val surfaceView: SurfaceView,
	val callback: (result: MaxRet, activeId: Int) -> Unit
) : Callable<Unit> {
	override fun call(): Unit = execute()

	private fun execute() {
		Logger.warn("MediaEngine", "inside addRemoteDesktopVideo" +
			" surfaceView: ${surfaceView.hashCode()}")
		// The result comes back later via RemoteDesktopSubscribeCallback, which reads this task's
		// public surfaceView and callback.
		engine.room.subscribeActiveContent(surfaceView, RemoteDesktopSubscribeCallback(this))
	}

}
