/*
 * Asks the room to mute everyone and passes along the joinWithMuted and unmuteSelfEnabled flags.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

import java.util.concurrent.Callable

internal class MuteAllTask(
    private val engine: MediaEngineImpl,
    private val open: Boolean,
    private val joinWithMuted: Boolean,
    private val unmuteSelfEnabled: Boolean,
    val callback: (ret: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call(): Unit = execute()

    private fun execute() {
        Logger.verbose("MediaEngine","inside openAllAudio" +
            " in open: $open" +
            " joinWithMuted: $joinWithMuted" +
            " unmuteSelfEnabled: $unmuteSelfEnabled")
        // The result arrives later through MuteAllCallback, which reads this task's public
        // callback, so call() returns before the caller hears back.
        engine.room.muteAll(joinWithMuted, unmuteSelfEnabled, MuteAllCallback(this))
    }

}
