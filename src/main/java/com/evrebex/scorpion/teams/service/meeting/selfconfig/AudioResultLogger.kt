/*
 * Logs, at warn level, the requested local audio state together with the Boolean result passed
 * back by the media engine callback.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.synevel.logger.Logger

private const val TAG = "SelfConfigServiceImpl"

internal class AudioResultLogger(private val audioEnabled: Boolean) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        logAudioResult(p1)
    }

    private fun logAudioResult(result: Boolean) {
        Logger.warn(TAG, "update local audio state: $audioEnabled result: $result")
    }
}
