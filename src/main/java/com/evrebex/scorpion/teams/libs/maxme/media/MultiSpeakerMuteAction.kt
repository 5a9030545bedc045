/*
 * Takes the uid array and room id as given and passes them to the listener without copying or
 * checking them.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Same as MultiSpeakerStateAction, except onAllSpeakerOpenChanged receives true.
 */
internal class MultiSpeakerMuteAction(val uids: Array<String>, val roomId: String) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onAllSpeakerOpenChanged(uids, roomId, true)
    }
}
