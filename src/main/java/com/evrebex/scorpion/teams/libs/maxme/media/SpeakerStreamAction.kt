/*
 * Reports a remote mute change for one uid and stream, always with true; SpeakerUpdateAction sends
 * the same event with false.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

internal class SpeakerStreamAction(val roomId: String, val uid: String, val streamType: String, val streamId: String) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onRemoteMuteChanged(roomId, uid, streamType, streamId, true)
    }
}
