/*
 * Switches the local microphone on the thread that runs call(): it unmutes when open is true and
 * mutes otherwise, then reports the room's Boolean result to the callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger

import java.util.concurrent.Callable

internal class LocalAudioTask(
	private val engine: MediaEngineImpl,
	private val open: Boolean,
	private val callback: (result: Boolean) -> Unit
) : Callable<Unit> {
	override fun call(): Unit = execute()

	private fun execute() {
		Logger.verbose("MediaEngine","inside openLocalAudio" +
			" open: $open")
		val result = if (open) {
			engine.room.unmuteLocalMic()
		} else {
			engine.room.muteLocalMic()
		}
		Logger.warn("MediaEngine","openLocalAudio" +
			" open: $open" +
			" result: $result" +
			" ")

		// Runs synchronously, right after the room call returns.
		callback(result)
	}

}
