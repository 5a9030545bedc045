package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

internal class SelfVideoEnableHandler(private val presenter: SelfVideoPresenter) {
    fun onMemberVideoEnable(videoEnable: Boolean) {
        Logger.w(
            "SelfVideoPresenter",
            "member videoEnable $videoEnable showShareVideo ${presenter.desktopSubscribeInfo.showShareVideo}"
        )
        // Events arriving while showShareVideo is false are dropped, so the meeting keeps its
        // previous surface, pin and highlight.
        if (presenter.desktopSubscribeInfo.showShareVideo) {
            if (videoEnable) {
                // Enabling requires itemData and its surfaceView to be non-null, otherwise these
                // !! calls throw.
                presenter.attachSurfaceCallback(presenter.itemData!!.surfaceView!!, presenter.itemData!!)
                presenter.meeting?.surfaceView2 = presenter.itemData!!.surfaceView
            } else {
                presenter.meeting?.surfaceView2 = null
            }
            // Pin and highlight always follow videoEnable, whichever branch ran.
            presenter.meeting?.isPinned = videoEnable
            presenter.meeting?.isHighlighted = videoEnable
        }
    }
}
