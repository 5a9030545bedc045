/*
 * Unsubscribes the active video with activeId through the room. The call is synchronous, so the
 * returned code and message are logged and the same MaxRet is handed to the callback on the
 * running thread.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class RemoveActiveVideoTask(
    private val engine: MediaEngineImpl,
    val activeId: Int,
    val callback: (result: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        val ret = engine.room.unsubscribeActiveVideo(activeId)
        Logger.warn(
            "MediaEngine",
            "removeActiveVideo activeId: $activeId result code: ${ret.code} msg: ${ret.msg}"
        )
        callback.invoke(ret)
    }
}
