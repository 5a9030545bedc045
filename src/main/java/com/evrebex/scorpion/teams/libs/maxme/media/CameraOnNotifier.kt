/*
 * Holds one camera-on event and delivers it when invoked as a function on a VideoEventListener, so
 * the same fields reach each listener it is applied to.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.VideoEventListener
import com.fenranor.maxme.model.MaxCameraStateReason

internal class CameraOnNotifier(
    private val uid: String,
    private val operatorUuid: String,
    private val operatorUserId: String,
    private val reason: MaxCameraStateReason
) : (VideoEventListener) -> Unit {
    override fun invoke(listener: VideoEventListener) {
        // isOn is fixed to true here; CameraOffNotifier is otherwise identical and passes false.
        listener.onCameraStateChanged(
            uid = uid,
            operatorUuid = operatorUuid,
            operatorUserId = operatorUserId,
            reason = reason,
            isOn = true
        )
    }
}
