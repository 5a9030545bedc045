/*
 * Logs the target uid with the room engine's transferRole result, then passes the result unchanged
 * to the TransferRoleTask's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class TransferRoleCallback internal constructor(private val task: TransferRoleTask) : MaxCallback {

    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "transferRole uid: ${this.task.uid} ret: ${ret.code} message = ${ret.msg}")
        task.callback(ret)
    }
}
