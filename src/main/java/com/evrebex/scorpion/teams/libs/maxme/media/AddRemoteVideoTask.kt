/*
 * When run, subscribes a remote user's video stream into a SurfaceView through the engine's room,
 * logs the returned MaxRet and hands it to the caller's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import android.view.SurfaceView
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxResolution
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

/**
 * 添加远程视频
 */
internal class AddRemoteVideoTask(
    private val engine: MediaEngineImpl,
    val uid: String,
    val view: SurfaceView,
    val resolution: MaxResolution,
    val streamIndex: Int,
    val callback: (result: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        // The view's hashCode is passed as its identifier, so the id follows the SurfaceView
        // instance rather than the uid or the stream index.
        val result =
            engine.room.subscribeVideo(
                uid,
                view,
                view.hashCode(),
                resolution,
                streamIndex
            )
        Logger.warn(
            "MediaEngine",
            "addRemoteVideo uid: $uid streamIndex: $streamIndex ret: ${result.code} msg: ${result.msg}"
        )
        // The callback runs synchronously on whichever thread executes call, after the result is
        // logged.
        callback.invoke(result)
    }
}
