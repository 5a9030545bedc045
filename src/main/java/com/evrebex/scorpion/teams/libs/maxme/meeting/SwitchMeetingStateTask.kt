/*
 * Switches the room view status to match a share source, mapping it to a MaxMediaPattern and
 * reporting through SwitchMeetingStateCallback, which reads state and callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxMediaPattern
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class SwitchMeetingStateTask(
    private val engine: MeetingEngineImpl,
    val state: IMeetingEngine.ShareSource,
    val callback: (MaxRet) -> Unit
) : Callable<Unit> {

    override fun call() = execute()

    fun execute() {
        Logger.verbose("MeetingEngine", "inside switch meeting state >>> ${this.state.name}")
        // state.value is the only link between ShareSource and MaxMediaPattern, so the two sets of
        // values must agree.
        this.engine.roomEngine.updateRoomViewStatus(
            MaxMediaPattern.getEnum(state.value),
            SwitchMeetingStateCallback(this)
        )
    }
}
