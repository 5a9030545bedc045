/*
 * Delivers the room engine's changeNickname result back to the ChangeNicknameTask that made the
 * request.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class ChangeNicknameCallback internal constructor(private val task: ChangeNicknameTask) : MaxCallback {

    /**
     * Logs the result, then forwards it unchanged to task.callback.
     */
    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "changeNickname result: ${ret.code} msg: ${ret.msg}")
        this.task.callback(ret)
    }
}
