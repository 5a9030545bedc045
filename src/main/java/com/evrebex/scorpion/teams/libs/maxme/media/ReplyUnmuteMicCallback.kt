/*
 * Receives the asynchronous result of answering an unmute-microphone request, logs it with the
 * owning task's accept flag, and forwards the MaxRet to that task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class ReplyUnmuteMicCallback internal constructor(private val owner: ReplyUnmuteMicTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn(
            "MediaEngine",
            "replyUnmuteMicRequest accept: ${owner.accept} result code: ${ret.code} msg: ${ret.msg} "
        )
        owner.callback.invoke(ret)
    }
}
