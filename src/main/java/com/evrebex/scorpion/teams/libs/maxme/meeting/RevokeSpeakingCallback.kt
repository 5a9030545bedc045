/*
 * Logs a revoke-speaking result's code and message, then forwards the MaxRet unchanged to the
 * owning RevokeSpeakingTask's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class RevokeSpeakingCallback internal constructor(private val task: RevokeSpeakingTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "revokeSpeakingRequest ret: " + ret.code + " msg: " + ret.msg)
        task.callback(ret)
    }
}
