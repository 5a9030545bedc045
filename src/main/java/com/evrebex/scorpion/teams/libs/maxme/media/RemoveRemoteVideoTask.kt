/*
 * Unsubscribes a remote user's video, then tells video listeners about the removal, then runs the
 * caller's callback, all synchronously in call.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class RemoveRemoteVideoTask(
    private val engine: MediaEngineImpl,
    val uid: String,
    val videoIndex: Int,
    val streamIndex: Int,
    val callback: (result: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        // The unsubscribe uses videoIndex, while streamIndex is only logged and passed on to
        // listeners through RemoteVideoRemovedNotifier.
        val ret = engine.room.unsubscribeVideo(uid, videoIndex)
        Logger.warn(
            "MediaEngine",
            "removeRemoteVideo uid: $uid streamIndex: $streamIndex ret: ${ret.code} msg: ${ret.msg}"
        )
        // Listeners hear of the removal whatever the result code, and before the caller's callback
        // runs.
        engine.notifyVideoListeners(RemoteVideoRemovedNotifier(this))
        callback.invoke(ret)
    }
}
