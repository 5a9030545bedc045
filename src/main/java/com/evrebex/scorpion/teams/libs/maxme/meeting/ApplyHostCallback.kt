/*
 * Bridges the room engine's asynchronous applyHost answer back to the ApplyHostTask that issued
 * it.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class ApplyHostCallback internal constructor(private val task: ApplyHostTask) : MaxCallback {

    /**
     * Logs at warn level, then passes ret unchanged to task.callback.
     */
    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "applyHost key: ${task.key} ret: ${ret.code} msg: ${ret.msg}")
        task.callback(ret)
    }

}
