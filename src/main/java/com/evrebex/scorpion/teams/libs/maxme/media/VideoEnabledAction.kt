package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes enabled straight through as the reachable flag.
 */
internal class VideoEnabledAction(val enabled: Boolean) : (MediaApi.NetworkEventListener) -> Unit {
    override fun invoke(listener: MediaApi.NetworkEventListener) {
        listener.onNetworkReachableChanged(enabled)
    }
}
