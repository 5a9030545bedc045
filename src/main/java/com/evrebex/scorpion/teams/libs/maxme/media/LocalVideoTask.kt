/*
 * Turns the local camera on by unmuting it or off by muting it, logs the room's Boolean result,
 * and passes that result to the callback within the same call() invocation.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger

import java.util.concurrent.Callable

internal class LocalVideoTask(
	private val engine: MediaEngineImpl,
	private val open: Boolean,
	private val callback: (result: Boolean) -> Unit
) : Callable<Unit> {
	override fun call(): Unit= execute()

	private fun execute() {
		Logger.warn("MediaEngine","inside openLocalVideo" +
			" open: $open")
		val result = if (open) {
			engine.room.unmuteLocalCamera()
		} else {
			engine.room.muteLocalCamera()
		}
		Logger.warn("MediaEngine","openLocalVideo" +
			" open: $open" +
			" result = $result" +
			" ")
		callback(result)
	}

}
