/*
 * Receives the room engine's stopCloudRecord result for a StopCloudRecordTask, logs it and passes
 * it on unchanged to the task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class StopCloudRecordCallback internal constructor(private val task: StopCloudRecordTask) : MaxCallback {

    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "stopCloudRecord ret: ${ret.code} msg: ${ret.msg}")
        this.task.callback.invoke(ret)
    }
}
