/*
 * Turns a remote user's camera on or off through the room. Either request reports back
 * asynchronously via a callback object that reads this task's uid and callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

/**
 * 打开其他人视频
 */
internal class OpenOtherVideoTask(
    private val engine: MediaEngineImpl,
    val uid: String,
    val open: Boolean,
    val callback: (result: MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MediaEngine", "inside openOtherVideo uid: $uid open: $open")
        // A true open picks turnOnRemoteCamera and a false one picks turnOffRemoteCamera. Both
        // callbacks log the result and forward the MaxRet unchanged.
        if (open) {
            engine.room.turnOnRemoteCamera(uid, TurnOnRemoteCameraCallback(this))
        } else {
            engine.room.turnOffRemoteCamera(uid, TurnOffRemoteCameraCallback(this))
        }
    }
}
