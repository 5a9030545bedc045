package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes the volume value unchanged to onNetworkLevelChanged.
 */
internal class VolumeChangedAction(val volume: Int) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onNetworkLevelChanged(volume)
    }
}
