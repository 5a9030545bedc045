/*
 * Wraps an applyHost request on the engine's room engine as a Callable that an executor can run.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class ApplyHostTask(
    private val engine: MeetingEngineImpl,
    val key: String,
    val callback: (MaxRet) -> Unit
) : Callable<Unit> {

    override fun call() = execute()

    /**
     * The result comes through ApplyHostCallback, not as a return value; key and callback stay
     * public because that callback reads both.
     */
    fun execute() {
        Logger.verbose("MeetingEngine", "inside applyHost key： $key")
        this.engine.roomEngine.applyHost(this.key, ApplyHostCallback(this))
    }
}
