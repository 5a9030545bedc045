package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes the uid to onRejectedUnmuteMic on one media listener.
 */
internal class RemoteUidStateAction(val uid: String) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onRejectedUnmuteMic(uid)
    }
}
