package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Calls onAllSpeakerOpenChanged with false; MultiSpeakerMuteAction passes true for the same
 * arguments.
 */
internal class MultiSpeakerStateAction(val uids: Array<String>, val roomId: String) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onAllSpeakerOpenChanged(uids, roomId, false)
    }
}
