/*
 * Receives the room's answer to a shared content subscription, logs it with the view hash, and
 * passes both the raw MaxRet and the activeId to the owning task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.synevel.logger.Logger
import com.fenranor.maxme.MaxRoom
import com.fenranor.maxme.model.MaxRet

class RemoteDesktopSubscribeCallback internal constructor(private val owner: RemoteDesktopVideoTask) :
	MaxRoom.SubscribeCallback {
	override fun onSubscribeActiveVideo(ret: MaxRet, activeId: Int) {
		Logger.warn("MediaEngine",
			"addRemoteDesktopVideo" +
				" surfaceView: ${owner.surfaceView.hashCode()}" +
				"  activeId: $activeId" +
				" code: ${ret.code}" +
				" msg: ${ret.msg}")

		owner.callback(ret, activeId)
	}

}
