/*
 * Adapts the engine's MaxCallback to the owning task: each result is logged at warn level with its
 * code and message, then handed unchanged to the task's callback lambda.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger

class UnmuteAllSpeakerCallback internal constructor(private val task: UnmuteAllSpeakerTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn("MediaEngine", "unmuteAllSpeaker ret: " + ret.code + " msg: " + ret.msg)
        task.callback(ret)
    }
}
