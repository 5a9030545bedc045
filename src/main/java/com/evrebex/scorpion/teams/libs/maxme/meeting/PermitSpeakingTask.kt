package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class PermitSpeakingTask(
    private val engine: MeetingEngineImpl,
    private val uid: String,
    private val callback: (MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MeetingEngine", "inside permitSpeaking uid: $uid")
        // uid is passed to the room as is; callback fires when the room responds,
        // whatever the code.
        engine.roomEngine.permitSpeaking(uid, object : MaxCallback {
            override fun callback(ret: MaxRet) {
                Logger.warn("MeetingEngine", "permitSpeaking uid: $uid ret: ${ret.code} msg: ${ret.msg}")
                this@PermitSpeakingTask.callback(ret)
            }
        })
    }
}
