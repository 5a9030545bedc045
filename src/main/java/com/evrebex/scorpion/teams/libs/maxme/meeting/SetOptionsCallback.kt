/*
 * Logs the options map with a setOptions result's code and message, then forwards the MaxRet to
 * the owning task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class SetOptionsCallback internal constructor(private val task: SetOptionsTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "setOptions " + task.options + " code: " + ret.code + " msg: " + ret.msg)
        task.callback(ret)
    }
}
