/*
 * Receives the asynchronous result of a camera turn-on reply, logs it with the owning task's uuid,
 * and forwards the MaxRet to that task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class RejectVideoCallback internal constructor(private val owner: RejectVideoTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn(
            "MediaEngine",
            "rejectVideo uuid: ${owner.uuid} result code: ${ret.code} msg: ${ret.msg} "
        )
        owner.callback.invoke(ret)
    }
}
