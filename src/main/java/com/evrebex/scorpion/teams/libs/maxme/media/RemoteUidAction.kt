package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes the uid to onSpeakingChanged on one video listener.
 */
internal class RemoteUidAction(val uid: String) : (MediaApi.VideoEventListener) -> Unit {
    override fun invoke(listener: MediaApi.VideoEventListener) {
        listener.onSpeakingChanged(uid)
    }
}
