/*
 * Run as a Callable, this asks the engine's room to unmute all speakers. The result comes back
 * through an UnmuteAllSpeakerCallback that wraps this task and invokes its callback lambda.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger
import java.util.concurrent.Callable

internal class UnmuteAllSpeakerTask(val engine: MediaEngineImpl, val callback: (MaxRet) -> Unit) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MediaEngine", "inside unmuteAllSpeaker")
        engine.room.unmuteAllSpeaker(UnmuteAllSpeakerCallback(this))
    }
}
