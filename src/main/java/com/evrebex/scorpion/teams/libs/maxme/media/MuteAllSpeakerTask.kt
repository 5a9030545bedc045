/*
 * Asks the room to mute all speakers. The result arrives later through MuteAllSpeakerCallback,
 * which reads this task's callback, so call returns before the outcome is known.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

/**
 * 静音所有扬声器
 *
 */
internal class MuteAllSpeakerTask(
    private val engine: MediaEngineImpl,
    val callback: (result: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MediaEngine", "inside muteAllSpeaker")
        engine.room.muteAllSpeaker(MuteAllSpeakerCallback(this))
    }
}
