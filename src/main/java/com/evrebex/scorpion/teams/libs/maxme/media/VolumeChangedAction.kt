package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes the volume value unchanged to onMicrophoneVolumeChanged.
 */
internal class VolumeChangedAction(val volume: Int) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onMicrophoneVolumeChanged(volume)
    }
}
