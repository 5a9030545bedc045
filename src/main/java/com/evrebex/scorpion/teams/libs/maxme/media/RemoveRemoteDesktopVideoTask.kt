/*
 * Unsubscribes the active content stream with activeId from the room, logs the outcome, and
 * returns the MaxRet through the callback. Unlike RemoveRemoteVideoTask, it notifies no listeners,
 * so any view-state update rests with the caller.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class RemoveRemoteDesktopVideoTask(
    private val engine: MediaEngineImpl,
    val activeId: Int,
    val callback: (result: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MediaEngine", "inside removeRemoteDesktopVideo activeId: $activeId")
        val ret = engine.room.unsubscribeActiveContent(activeId)
        Logger.warn(
            "MediaEngine",
            "removeRemoteDesktopVideo  activeId: $activeId code: ${ret.code} msg: ${ret.msg}"
        )
        callback.invoke(ret)
    }
}
