/*
 * Authenticates with MaxApiEngine synchronously, first storing the token on the engine and in the
 * log reporter, then passing the full result to a callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.liblogreporter.cstore.CStoreLogReporterAgent
import com.synevel.logger.Logger
import com.fenranor.maxme.MaxApiEngine
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class AuthenticateTask(
    private val engine: MeetingEngineImpl,
    private val nickName: String,
    private val token: String,
    private val callback: (MaxRet) -> Unit
) : Callable<Unit> {

    override fun call() = execute()

    fun execute() {
        Logger.verbose("MeetingEngine", "inside authenticate nickName: $nickName")
        // The token is stored as mTicket and given to the log reporter before authenticating, so
        // both hold it even when authentication fails.
        this.engine.mTicket = this.token
        CStoreLogReporterAgent.getCStoreLogAgent().setToken(this.token)
        val ret = MaxApiEngine.authenticate(this.token, this.nickName)
        Logger.warn("MeetingEngine", "authenticate result ret: ${ret.code} msg: ${ret.msg}")
        this.callback(ret)
    }
}
