package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes the uid to onActiveVideoSourceChanged on one video listener.
 */
internal class RemoteUidAction(val uid: String) : (MediaApi.VideoEventListener) -> Unit {
    override fun invoke(listener: MediaApi.VideoEventListener) {
        listener.onActiveVideoSourceChanged(uid)
    }
}
