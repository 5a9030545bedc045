package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * 抽离的无状态 lambda
 */
internal object EnableFlagLambda : (MediaApi.VideoEventListener) -> Unit {
    /**
     * Always reports video as toggled on; stateless, so one shared instance serves all.
     */
    override fun invoke(it: MediaApi.VideoEventListener) {
        it.onVideoToggled(true)
    }
}
