/*
 * Cancels a pending join on the room engine synchronously and reports only the numeric result code
 * to the caller.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import java.util.concurrent.Callable

internal class CancelJoinTask(
    private val engine: MeetingEngineImpl,
    private val callback: (Int) -> Unit
) : Callable<Unit> {

    override fun call() = this.execute()

    fun execute() {
        Logger.verbose("MeetingEngine", "inside cancel join")
        val ret = this.engine.roomEngine.cancelJoin()
        Logger.warn("MeetingEngine", "Cancel join meeting code: ${ret.code} msg: ${ret.msg}")
        // Code 0 is logged as success, but the callback gets the code either way, so callers must
        // check it themselves.
        if (ret.code == 0) {
            Logger.verbose("MeetingEngine", "=============== Cancel join meeting success ===============")
        }
        this.callback(ret.code)
    }
}
