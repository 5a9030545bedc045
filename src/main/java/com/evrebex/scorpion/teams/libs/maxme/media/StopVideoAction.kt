package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.VideoEventListener

/**
 * Stateless, so one shared object serves every call; tells each listener that video is toggled
 * off.
 */
internal object StopVideoAction : (VideoEventListener) -> Unit {
    override fun invoke(listener: VideoEventListener) {
        listener.onVideoToggled(false)
    }
}
