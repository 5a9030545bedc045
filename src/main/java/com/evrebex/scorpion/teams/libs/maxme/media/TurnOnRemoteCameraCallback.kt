/*
 * Receives the asynchronous result of turning on a remote camera, logs it with the owning
 * OpenOtherVideoTask's uid, and forwards the MaxRet to that task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

/**
 * 开启远程摄像头回调
 *
 */
class TurnOnRemoteCameraCallback internal constructor(private val owner: OpenOtherVideoTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn(
            "MediaEngine",
            "turnOnRemoteCamera uid: ${owner.uid}  ret: ${ret.code} msg: ${ret.msg}"
        )
        owner.callback.invoke(ret)
    }

}
