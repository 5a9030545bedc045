/*
 * Logs a host change result together with the task's uid and isHost flag, then passes the MaxRet
 * on to the task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class SetHostCallback internal constructor(private val task: SetHostTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "setHost uid: " + task.uid + " isSetHost: " + task.isHost + " code: " + ret.code + " msg: " + ret.msg)
        task.callback(ret)
    }
}
