/*
 * Starts content sharing on the engine's room when called, logs the returned code and message,
 * then hands the same result to the callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class StartContentShareTask(
    private val engine: MediaEngineImpl,
    private val callback: (MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        val ret = engine.room.startContentShare()
        Logger.warn("MediaEngine", "startDesktopSharePublish code: ${ret.code} msg: ${ret.msg}")
        callback(ret)
    }
}
