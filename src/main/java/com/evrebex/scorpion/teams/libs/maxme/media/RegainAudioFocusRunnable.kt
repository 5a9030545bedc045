/*
 * Asks the room to regain audio device focus, logs the Boolean outcome, and passes it to the
 * callback on the same thread.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger

internal class RegainAudioFocusRunnable(
    private val engine: MediaEngineImpl,
    val callback: (success: Boolean) -> Unit
) : Runnable {
    override fun run() {
        val result = engine.room.regainAudioDeviceFocus()
        Logger.warn("MediaEngine", "regainAudioDeviceFocus result: $result")
        callback.invoke(result)
    }
}
