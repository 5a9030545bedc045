package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes enabled (the suspend flag) straight through as the paused flag.
 */
internal class VideoEnabledAction(val enabled: Boolean) : (MediaApi.NetworkEventListener) -> Unit {
    override fun invoke(listener: MediaApi.NetworkEventListener) {
        listener.onContentPausedChanged(enabled)
    }
}
