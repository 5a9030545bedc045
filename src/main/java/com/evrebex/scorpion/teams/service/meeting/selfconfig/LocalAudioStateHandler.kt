/*
 * Handles a local audio toggle in three steps: it asks the media engine to open or close local
 * audio, logs the result of that call, and then queues a self-member update on the service thread.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.synevel.logger.Logger

private const val TAG = "SelfConfigServiceImpl"

internal class LocalAudioStateHandler(
    val service: SelfConfigServiceImpl
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        onLocalAudioChanged(p1)
    }

    private fun onLocalAudioChanged(audioEnabled: Boolean) {
        Logger.warn(TAG, "update local audio: $audioEnabled")
        val mediaEngine = service.mediaEngine
        mediaEngine.openLocalAudio(audioEnabled, AudioResultLogger(audioEnabled))
        service.submitOnServiceThread(
            LocalAudioEnabledUpdater(
                this,
                audioEnabled
            )
        )
    }
}
