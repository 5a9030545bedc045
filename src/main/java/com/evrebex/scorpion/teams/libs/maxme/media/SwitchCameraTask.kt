/*
 * Switches the device camera when run and hands the switch result to the callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

internal class SwitchCameraTask(
    private val engine: MediaEngineImpl,
    private val useFrontCamera: Boolean,
    private val callback: (MaxRet) -> Unit
) : Runnable {
    override fun run() {
        // useFrontCamera true picks index 1, false picks index 0.
        val target = if (useFrontCamera) 1 else 0
        val ret = engine.device.switchCamera(target)
        Logger.warn("MediaEngine", "switchCamera index: $target result: ${ret.code}")
        callback(ret)
    }
}
