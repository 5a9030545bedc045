/*
 * Appoints or removes a host through the engine's roomEngine depending on isHost: true calls
 * appointHost, false calls removeHost. Both paths share one SetHostCallback, which reads uid,
 * isHost and callback back from this task to log and deliver the result.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class SetHostTask(private val engine: MeetingEngineImpl, uid: String, isHost: Boolean, callback: (MaxRet) -> Unit) : Callable<Unit> {
    internal val uid: String
    val isHost: Boolean
    internal val callback: (MaxRet) -> Unit

    override fun call() {
        Logger.verbose("MeetingEngine", "inside setHost uid: $uid isHost: $isHost")
        val setHostCallback = SetHostCallback(this)
        if (isHost) {
            engine.roomEngine.appointHost(uid, setHostCallback)
        } else {
            engine.roomEngine.removeHost(uid, setHostCallback)
        }
    }

    init {
        this.uid = uid
        this.isHost = isHost
        this.callback = callback
    }
}
