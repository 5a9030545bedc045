/*
 * Holds one active-video enabled event (activeId, uid, enabled) and replays it onto any
 * VideoEventListener it is invoked with. One instance can therefore be handed to a loop over
 * listeners.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.VideoEventListener

internal class ActiveVideoEnabledLambda(
    val activeId: Int, val uid: String, val enabled: Boolean
) : (VideoEventListener) -> Unit {
    override fun invoke(listener: VideoEventListener) {
        notifyListener(listener)
    }

    fun notifyListener(listener: VideoEventListener) {
        listener.onActiveVideoEnabled(activeId, uid, enabled)
    }
}
