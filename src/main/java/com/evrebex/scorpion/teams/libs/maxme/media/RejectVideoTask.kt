/*
 * Declines a camera turn-on request by replying false to the room. The uuid is used only in log
 * lines, here and in RejectVideoCallback, and the reply carries just false and the callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

/**
 * 拒绝打开视频
 */
internal class RejectVideoTask(
    private val engine: MediaEngineImpl,
    val uuid: String,
    val callback: (result: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MediaEngine", "inside rejectVideo uuid: $uuid")
        engine.room.replyTurnOnCameraRequest(false, RejectVideoCallback(this))
    }
}
