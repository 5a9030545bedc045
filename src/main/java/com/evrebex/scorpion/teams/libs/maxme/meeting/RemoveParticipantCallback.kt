/*
 * Receives the room engine's result for a kick request, logs it with the task's uid and canRejoin
 * flag, then hands the MaxRet to the task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class RemoveParticipantCallback internal constructor(private val task: RemoveParticipantTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "removeParticipant uid: " + task.uid + " canRejoin: " + task.canRejoin + " ret: " + ret.code + " msg: " + ret.msg)
        task.callback(ret)
    }
}
