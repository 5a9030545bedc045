package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * 抽离的无状态 lambda
 */
internal object EnableFlagLambda : (MediaApi.VideoEventListener) -> Unit {
    /**
     * Always reports the active video first frame as rendered; stateless, so one shared instance
     * serves all.
     */
    override fun invoke(it: MediaApi.VideoEventListener) {
        it.onActiveVideoFirstFrameRendered(true)
    }
}
