/*
 * Sends a request to speak through the engine's roomEngine; the result reaches the stored callback
 * only through RequestSpeakingCallback, which reads this task's callback field.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class RequestSpeakingTask(private val engine: MeetingEngineImpl, callback: (MaxRet) -> Unit) : Callable<Unit> {
    internal val callback: (MaxRet) -> Unit

    override fun call() {
        Logger.verbose("MeetingEngine", "inside requestSpeaking")
        engine.roomEngine.requestSpeaking(RequestSpeakingCallback(this))
    }

    init {
        this.callback = callback
    }
}
