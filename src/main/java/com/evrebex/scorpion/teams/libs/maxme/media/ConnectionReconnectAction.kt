package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Holds no state, so one shared instance serves every content first-frame event.
 */
internal object ConnectionReconnectAction : (MediaApi.NetworkEventListener) -> Unit {
    override fun invoke(listener: MediaApi.NetworkEventListener) {
        listener.onContentFirstFrameRendered()
    }
}
