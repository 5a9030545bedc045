/*
 * Passes a turn-on-video request, with its timestamp, room, uid, stream id and enabled flag,
 * unchanged to onRequestTurnOnVideo.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

internal class VideoRequestAction(val timestamp: Long, val roomId: String, val uid: String, val streamId: String, val enabled: Boolean) : (MediaApi.VideoEventListener) -> Unit {
    override fun invoke(listener: MediaApi.VideoEventListener) {
        listener.onRequestTurnOnVideo(timestamp, roomId, uid, streamId, enabled)
    }
}
