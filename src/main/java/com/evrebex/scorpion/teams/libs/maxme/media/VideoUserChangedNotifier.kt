/*
 * Holds one video user change for a view and, when invoked on a VideoEventListener, passes
 * newUser, oldUser and viewId through in that order.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.VideoEventListener

internal class VideoUserChangedNotifier(
    private val newUser: String,
    private val oldUser: String,
    private val viewId: Int
) : (VideoEventListener) -> Unit {
    override fun invoke(listener: VideoEventListener) {
        listener.onVideoUserChanged(newUser, oldUser, viewId)
    }
}
