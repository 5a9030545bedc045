package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Same as SpeakerStateAction, except onSpeakerOpenChanged receives true.
 */
internal class SpeakerMuteAction(val roomId: String, val uid: String) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onSpeakerOpenChanged(roomId, uid, true)
    }
}
