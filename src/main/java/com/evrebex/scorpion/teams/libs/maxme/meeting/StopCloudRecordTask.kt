/*
 * Issues a stop-cloud-record request on the room engine; the outcome returns through
 * StopCloudRecordCallback, which invokes this task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class StopCloudRecordTask(
    private val engine: MeetingEngineImpl,
    val callback: (MaxRet) -> Unit
) : Callable<Unit> {

    override fun call() = execute()

    fun execute() {
        Logger.verbose("MeetingEngine", "inside stopCloudRecord")
        this.engine.roomEngine.stopCloudRecord(StopCloudRecordCallback(this))
    }
}
