/*
 * Asks the room engine to transfer a role to the given uid; the result returns via
 * TransferRoleCallback, which reads uid and callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class TransferRoleTask(
    private val engine: MeetingEngineImpl,
    val uid: String,
    val callback: (MaxRet) -> Unit
) : Callable<Unit> {

    override fun call() = execute()

    fun execute() {
        Logger.verbose("MeetingEngine", "inside transferRole uid: $uid")
        this.engine.roomEngine.transferRole(this.uid, TransferRoleCallback(this))
    }
}
