/*
 * Receives the room's asynchronous result for muting all speakers, logs its code and message, and
 * forwards the unchanged MaxRet to the owning task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

/**
 * 静音所有扬声器回调
 *
 */
class MuteAllSpeakerCallback internal constructor(private val owner: MuteAllSpeakerTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn(
            "MediaEngine", "muteAllSpeaker ret: ${ret.code} msg: ${ret.msg}"
        )
        owner.callback.invoke(ret)
    }

}
