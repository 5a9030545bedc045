package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Calls onSpeakerOpenChanged with false; SpeakerMuteAction passes true for the same arguments.
 */
internal class SpeakerStateAction(val roomId: String, val uid: String) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onSpeakerOpenChanged(roomId, uid, false)
    }
}
