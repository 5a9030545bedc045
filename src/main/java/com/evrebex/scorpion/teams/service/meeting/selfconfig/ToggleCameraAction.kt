/*
 * Asks the media engine to switch to the camera opposite the current one;
 * CameraSwitchResultHandler updates the stored flag on success.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

internal class ToggleCameraAction(val service: SelfConfigServiceImpl) : () -> Unit {

    override fun invoke() {
        service.mediaEngine.switchCamera(
            !service.selfConfig.isFrontCamera(),
            CameraSwitchResultHandler(this)
        )
    }

}
