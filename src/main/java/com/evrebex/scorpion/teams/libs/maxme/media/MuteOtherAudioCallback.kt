/*
 * Logs the result of muting one remote user's mic, tagged with the task's remoteId, and forwards
 * the MaxRet unchanged to OtherAudioTask's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class MuteOtherAudioCallback internal constructor(private val owner: OtherAudioTask) : MaxCallback {
	override fun callback(ret: MaxRet) {
		Logger.warn("MediaEngine",
			"mute other audio" +
					" uid: ${owner.remoteId}" +
					"  ret: ${ret.code}" +
					" msg: ${ret.msg}")

		owner.callback(ret)
	}

}
