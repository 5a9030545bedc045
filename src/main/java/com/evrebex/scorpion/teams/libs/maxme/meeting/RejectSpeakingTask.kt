/*
 * Asks the room to reject speaking for one uid, then logs the room's response and relays it to the
 * callback whatever its code. The callback runs when the room calls back, not when call returns.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class RejectSpeakingTask(
    private val engine: MeetingEngineImpl,
    private val uid: String,
    private val callback: (MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MeetingEngine", "inside rejectSpeaking uid: $uid")
        engine.roomEngine.rejectSpeaking(uid, object : MaxCallback {
            override fun callback(ret: MaxRet) {
                Logger.warn("MeetingEngine", "rejectSpeaking uid: $uid ret: ${ret.code} msg: ${ret.msg}")
                this@RejectSpeakingTask.callback(ret)
            }
        })
    }
}
