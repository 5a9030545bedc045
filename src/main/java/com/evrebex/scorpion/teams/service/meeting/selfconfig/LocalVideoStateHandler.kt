/*
 * Handles a Boolean from the screen-share stream in three steps: it opens or closes local video in
 * the media engine, whose callback sets the camera index, and then queues the self member's video
 * flag update on the service thread.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.synevel.logger.Logger

private const val TAG = "SelfConfigServiceImpl"

internal class LocalVideoStateHandler(
    val service: SelfConfigServiceImpl
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        onLocalVideoChanged(p1)
    }

    private fun onLocalVideoChanged(cameraEnabled: Boolean) {
        Logger.warn(TAG, "update local video: $cameraEnabled")
        val mediaEngine = service.mediaEngine
        mediaEngine.openLocalVideo(cameraEnabled, LocalVideoPermissionLambda(this))
        service.submitOnServiceThread(
            CameraEnabledUpdater(
                this,
                cameraEnabled
            )
        )
    }
}
