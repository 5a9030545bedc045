/*
 * Receives the media engine's result for a camera switch started by ToggleCameraAction; only when
 * the code is 0 does it flip the stored front-camera flag, so any nonzero code leaves the flag
 * unchanged.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger

internal class CameraSwitchResultHandler(
    val task: ToggleCameraAction,
) : (MaxRet) -> Unit {

    override fun invoke(it: MaxRet) {
        onSwitchCameraResult(it)
    }

    fun onSwitchCameraResult(it: MaxRet) {
        Logger.warn("SelfConfigServiceImpl", "switch camera self")
        if (it.code == 0) {
            task.service.selfConfig.setFrontCamera(
                !task.service.selfConfig.isFrontCamera()
            )
        }
    }

}
