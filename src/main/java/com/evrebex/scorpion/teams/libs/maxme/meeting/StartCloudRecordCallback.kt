/*
 * Logs a start-cloud-record result's code and message, then hands the MaxRet to task.callback on
 * its StartCloudRecordTask.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class StartCloudRecordCallback internal constructor(private val task: StartCloudRecordTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "startCloudRecord ret: " + ret.code + " msg: " + ret.msg)
        task.callback(ret)
    }
}
