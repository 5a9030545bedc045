package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * 抽离的 lambda，捕获单个字符串
 */
internal class SetStringLambda(private val value: String) : (MediaApi.VideoEventListener) -> Unit {
    /**
     * Passes the captured string to onRejectTurnOnVideo for each listener invoked.
     */
    override fun invoke(it: MediaApi.VideoEventListener) {
        it.onRejectTurnOnVideo(value)
    }
}
