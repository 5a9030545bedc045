/*
 * Adapts the engine's MaxCallback for one speaker unmute: the result's code and message are logged
 * at warn level, then the same result is passed to the task's callback lambda.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger

class UnmuteSpeakerCallback internal constructor(private val task: UnmuteSpeakerTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn("MediaEngine", "unmuteSpeaker ret: " + ret.code + " msg: " + ret.msg)
        task.callback(ret)
    }
}
