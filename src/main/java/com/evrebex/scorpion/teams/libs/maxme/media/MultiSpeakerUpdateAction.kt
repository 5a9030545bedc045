/*
 * Reports a mute-all-except event with the given uid set, room, stream type and stream id, always
 * passing false as the flag.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

internal class MultiSpeakerUpdateAction(val uidSet: Set<String>, val roomId: String, val streamType: String, val streamId: String) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onMuteAllExcept(uidSet, roomId, streamType, streamId, false)
    }
}
