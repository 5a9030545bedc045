/*
 * Starts or stops the presenter's video subscription when the active video stream is enabled or
 * disabled, and logs the current member and the presenter's hash code.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.synevel.logger.Logger

internal class ActiveVideoEnableHandler(
    private val presenter: VideoItemPresenter,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        onActiveVideoEnableChanged(enabled)
    }

    fun onActiveVideoEnableChanged(enabled: Boolean) {
        Logger.verbose(
            "VideoItemPresenter",
            "active video name ${presenter.getItemData().member?.getNicknameValue()} uid ${presenter.getItemData().member?.uid} enable $enabled, hashcode ${presenter.hashCode()}"
        )
        // true subscribes and false unsubscribes; this handler does not compare against the
        // current subscription state.
        if (enabled) {
            presenter.subscribeVideo()
        } else {
            Logger.verbose("VideoItemPresenter", "unsubscribeVideo in active video")
            presenter.unsubscribeVideo()
        }
    }
}
