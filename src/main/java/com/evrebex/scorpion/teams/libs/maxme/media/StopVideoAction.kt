package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.VideoEventListener

/**
 * Stateless, so one shared object serves every call; tells each listener that the active video
 * first frame is not rendered.
 */
internal object StopVideoAction : (VideoEventListener) -> Unit {
    override fun invoke(listener: VideoEventListener) {
        listener.onActiveVideoFirstFrameRendered(false)
    }
}
