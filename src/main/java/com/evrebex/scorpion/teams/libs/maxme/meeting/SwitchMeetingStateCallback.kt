/*
 * Logs the share-source name with the room view status result, then hands the result to the
 * SwitchMeetingStateTask's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class SwitchMeetingStateCallback internal constructor(private val task: SwitchMeetingStateTask) : MaxCallback {

    /**
     * task.state is read only for this log line.
     */
    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "switch meeting state >>> ${task.state.name} ret = ${ret.code} message= ${ret.msg}")
        this.task.callback(ret)
    }
}
