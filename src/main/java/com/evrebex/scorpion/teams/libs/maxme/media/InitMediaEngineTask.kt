/*
 * Registers the engine as audio, video and content observer on its room and as device observer on
 * its device. After this, room and device events are delivered to the engine.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import java.util.concurrent.Callable

internal class InitMediaEngineTask(private val engine: MediaEngineImpl) : Callable<Unit> {
    override fun call() {
        Logger.verbose("MediaEngine", "inside init media Engine")
        engine.room.setAudioObserver(engine)
        engine.room.setVideoObserver(engine)
        engine.room.setContentObserver(engine)
        engine.device.setDeviceObserver(engine)
    }

}
