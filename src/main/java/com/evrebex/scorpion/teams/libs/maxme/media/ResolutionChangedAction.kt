package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes width and height to onContentFrameSizeChanged in that order, unchanged.
 */
internal class ResolutionChangedAction(val width: Int, val height: Int) : (MediaApi.NetworkEventListener) -> Unit {
    override fun invoke(listener: MediaApi.NetworkEventListener) {
        listener.onContentFrameSizeChanged(width, height)
    }
}
