/*
 * Sends the uid and stream type to onViewStateChanged, always with true as the third argument.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

internal class StreamTypeRequestAction(val uid: String, val streamType: Int) : (MediaApi.VideoEventListener) -> Unit {
    override fun invoke(listener: MediaApi.VideoEventListener) {
        listener.onViewStateChanged(uid, streamType, true)
    }
}
