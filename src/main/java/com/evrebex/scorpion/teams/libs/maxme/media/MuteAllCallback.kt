/*
 * Logs the room's answer to a mute-all request and forwards the MaxRet unchanged to the owning
 * MuteAllTask's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class MuteAllCallback internal constructor(private val owner: MuteAllTask) : MaxCallback {
	override fun callback(ret: MaxRet) {
		Logger.warn("MediaEngine",  "openAllAudio ret code: ${ret.code} msg: ${ret.msg}")
		owner.callback(ret)
	}
}
