/*
 * Stops content sharing on the engine's room and only logs the returned code and message; no
 * callback receives the result.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import java.util.concurrent.Callable

internal class StopContentShareTask(private val engine: MediaEngineImpl) : Callable<Unit> {
    override fun call() {
        val ret = engine.room.stopContentShare()
        Logger.warn("MediaEngine", "stopDesktopSharePublish code: ${ret.code} msg: ${ret.msg}")
    }
}
