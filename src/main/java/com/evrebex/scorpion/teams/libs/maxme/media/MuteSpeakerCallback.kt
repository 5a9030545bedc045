/*
 * Receives the room's asynchronous result for muting one speaker, logs its code and message, and
 * forwards the unchanged MaxRet to the owning MuteSpeakerTask's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

/**
 * 静音扬声器回调
 *
 */
class MuteSpeakerCallback internal constructor(private val owner: MuteSpeakerTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn(
            "MediaEngine", "muteSpeaker ret: ${ret.code} msg: ${ret.msg}"
        )
        owner.callback.invoke(ret)
    }

}
