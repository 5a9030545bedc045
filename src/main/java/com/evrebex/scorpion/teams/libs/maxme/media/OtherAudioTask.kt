/*
 * Mutes or unmutes one remote user's mic by remoteId.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

import java.util.concurrent.Callable

internal class OtherAudioTask(
	private val engine: MediaEngineImpl,
	val remoteId: String,
	private val open: Boolean,
	val callback: (result: MaxRet) -> Unit
) : Callable<Unit> {
	override fun call(): Unit = execute()

	private fun execute() {
		Logger.verbose("MediaEngine","inside openOtherAudio" +
			" uid: $remoteId" +
			" open: $open")
		// open picks both the room call and the callback class. Each callback reads remoteId and
		// callback back from this task, which is why those two stay public.
		if (open) {
			engine.room.unmuteRemoteMic(remoteId, UnmuteOtherAudioCallback(this))
		} else {
			engine.room.muteRemoteMic(remoteId, MuteOtherAudioCallback(this))
		}
	}

}
