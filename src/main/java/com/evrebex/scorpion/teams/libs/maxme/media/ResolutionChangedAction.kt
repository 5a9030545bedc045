package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes width and height to onPacketLossChanged in that order, unchanged.
 */
internal class ResolutionChangedAction(val width: Int, val height: Int) : (MediaApi.NetworkEventListener) -> Unit {
    override fun invoke(listener: MediaApi.NetworkEventListener) {
        listener.onPacketLossChanged(width, height)
    }
}
