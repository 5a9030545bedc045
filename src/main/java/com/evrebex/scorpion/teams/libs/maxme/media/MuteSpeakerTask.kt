/*
 * Asks the room to mute the speaker for uid. The outcome comes back asynchronously through
 * MuteSpeakerCallback, which invokes this task's callback, so call returns before the result
 * exists.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

/**
 * 禁用指定扬声器
 *
 */
internal class MuteSpeakerTask(
    private val engine: MediaEngineImpl,
    val uid: String,
    val callback: (result: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MediaEngine", "inside muteSpeaker uid: $uid")
        engine.room.muteSpeaker(uid, MuteSpeakerCallback(this))
    }
}
