/*
 * For each VideoEventListener it is invoked with, reports a view state of false for the owning
 * RemoveRemoteVideoTask's uid and streamIndex. Both values are read from the owner at notification
 * time.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.VideoEventListener

internal class RemoteVideoRemovedNotifier(private val owner: RemoveRemoteVideoTask) :
    (VideoEventListener) -> Unit {
    override fun invoke(listener: VideoEventListener) {
        notifyListener(listener)
    }

    fun notifyListener(listener: VideoEventListener) {
        listener.onViewStateChanged(owner.uid, owner.streamIndex, false)
    }
}
