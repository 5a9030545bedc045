/*
 * Logs the code and message of a speaking request's result, then forwards the MaxRet to the owning
 * task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class RequestSpeakingCallback internal constructor(private val task: RequestSpeakingTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "requestSpeaking ret: " + ret.code + " msg: " + ret.msg)
        task.callback(ret)
    }
}
