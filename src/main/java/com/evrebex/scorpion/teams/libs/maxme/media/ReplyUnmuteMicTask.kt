/*
 * Answers an unmute-microphone request with accept through the room. The result comes back later
 * via ReplyUnmuteMicCallback, which invokes this task's callback, so call returns first.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

/**
 * 应答解除静音麦克风请求
 *
 */
internal class ReplyUnmuteMicTask(
    private val engine: MediaEngineImpl,
    val accept: Boolean,
    val callback: (result: MaxRet) -> Unit
) : Callable<Unit> {

    override fun call() {
        Logger.verbose("MediaEngine", "inside replyUnmuteMicRequest accept: $accept")
        engine.room.replyUnmuteMicRequest(accept, ReplyUnmuteMicCallback(this))

    }
}
