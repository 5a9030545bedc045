package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Same as MultiSpeakerStateAction, except onSpeakersChanged receives true.
 */
internal class MultiSpeakerMuteAction(val uids: Array<String>, val roomId: String) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onSpeakersChanged(uids, roomId, true)
    }
}
