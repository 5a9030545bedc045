package com.evrebex.scorpion.teams.libs.maxme.media

/**
 * Passes streamType as the second argument of onUserStatusChanged.
 */
internal class StreamTypeAction(val uid: String, val streamType: Int) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onUserStatusChanged(uid, streamType)
    }
}
