package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes timestamp, roomId, uid and flag unchanged to onRequestUnmuteMic.
 */
internal class VideoStreamAction(val timestamp: Long, val roomId: String, val uid: String, val flag: Boolean) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onRequestUnmuteMic(timestamp, roomId, uid, flag)
    }
}
