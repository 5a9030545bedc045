/*
 * Run as a Callable, this logs the uid and asks the engine's room to unmute that speaker. An
 * UnmuteSpeakerCallback wrapping this task routes the result to its callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger
import java.util.concurrent.Callable

internal class UnmuteSpeakerTask(val engine: MediaEngineImpl, val uid: String, val callback: (MaxRet) -> Unit) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MediaEngine", "inside unmuteSpeaker uid: $uid")
        engine.room.unmuteSpeaker(uid, UnmuteSpeakerCallback(this))
    }
}
