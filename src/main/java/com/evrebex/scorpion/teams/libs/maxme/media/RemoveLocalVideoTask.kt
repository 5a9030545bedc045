/*
 * Removes the local preview identified by viewId through the room, logging before and after. The
 * room's MaxRet then goes to the callback on the calling thread, whether it reports success or
 * failure.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class RemoveLocalVideoTask(
    private val engine: MediaEngineImpl,
    val viewId: Int,
    val callback: (ret: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MediaEngine", "inside removeLocalVideo viewId: $viewId")
        val ret = engine.room.removeVideoPreview(viewId)
        Logger.warn(
            "MediaEngine",
            "removeLocalVideo viewId: $viewId ret: ${ret.code} msg: ${ret.msg}"
        )
        callback.invoke(ret)
    }
}
