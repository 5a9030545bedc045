/*
 * Withdraws a speaking request through the engine's roomEngine, wrapping itself in a
 * RevokeSpeakingCallback so the result later reaches the callback this task stores.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class RevokeSpeakingTask(private val engine: MeetingEngineImpl, callback: (MaxRet) -> Unit) : Callable<Unit> {
    internal val callback: (MaxRet) -> Unit

    override fun call() {
        Logger.verbose("MeetingEngine", "inside revokeSpeakingRequest")
        engine.roomEngine.revokeSpeakingRequest(RevokeSpeakingCallback(this))
    }

    init {
        this.callback = callback
    }
}
