/*
 * Reports a remote mute change for one uid and stream, always with false; SpeakerStreamAction
 * sends true instead.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

internal class SpeakerUpdateAction(val roomId: String, val uid: String, val streamType: String, val streamId: String) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onRemoteMuteChanged(roomId, uid, streamType, streamId, false)
    }
}
