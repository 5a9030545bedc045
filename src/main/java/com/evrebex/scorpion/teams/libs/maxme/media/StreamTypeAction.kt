package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes streamType, the speaker volume, as the second argument of onSpeakerVolumeChanged.
 */
internal class StreamTypeAction(val uid: String, val streamType: Int) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onSpeakerVolumeChanged(uid, streamType)
    }
}
