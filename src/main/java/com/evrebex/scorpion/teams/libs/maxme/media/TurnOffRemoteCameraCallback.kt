/*
 * Receives the asynchronous result of turning off a remote camera, logs it with the owning
 * OpenOtherVideoTask's uid, and forwards the MaxRet to that task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

/**
 * 关闭远程摄像头回调
 *
 */
class TurnOffRemoteCameraCallback internal constructor(private val owner: OpenOtherVideoTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn(
            "MediaEngine",
            "turnOffRemoteCamera uid: ${owner.uid}  ret: ${ret.code} msg: ${ret.msg}"
        )
        owner.callback.invoke(ret)
    }

}
