/*
 * Hands the room's answer to an active video subscription back to the ActiveVideoTask that started
 * it, after logging the view hash, resolution and result.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.MaxRoom
import com.fenranor.maxme.model.MaxRet

class ActiveVideoSubscribeCallback internal constructor(private val owner: ActiveVideoTask) :
	MaxRoom.SubscribeCallback {
	override fun onSubscribeActiveVideo(ret: MaxRet, activeId: Int) {
		Logger.warn("MediaEngine",
			"addActiveVideo" +
					" surfaceView: ${owner.surfaceView.hashCode()}" +
					" resolution: ${owner.resolution}" +
					" result: ${ret.code}" +
					" msg: ${ret.msg}" +
					" activeId: $activeId")
		// Only code 0 counts as success; every other code reaches the caller as false, and the
		// activeId is passed through either way.
		owner.callback(ret.code == 0, activeId)
	}

}
