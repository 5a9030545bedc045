package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

internal class SelfVideoEnableHandler(private val presenter: SelfVideoPresenter) {
    fun onMemberVideoEnable(videoEnable: Boolean) {
        Logger.warn(
            "SelfVideoPresenter",
            "member videoEnable $videoEnable showShareVideo ${presenter.desktopSubscribeInfo.currentShowShareVideo}"
        )
        // Events arriving while showShareVideo is false are dropped, so the meeting keeps its
        // previous surface, pin and shown video.
        if (presenter.desktopSubscribeInfo.currentShowShareVideo) {
            if (videoEnable) {
                // Enabling requires itemData and its surfaceView to be non-null, otherwise these
                // !! calls throw.
                presenter.addSurfaceViewCallback(presenter.meeting!!.surfaceView!!, presenter.meeting!!)
                presenter.view?.setSurfaceView2(presenter.meeting!!.surfaceView)
            } else {
                presenter.view?.setSurfaceView2(null)
            }
            // Pin and shown video always follow videoEnable, whichever branch ran.
            presenter.view?.setPinned(videoEnable)
            presenter.view?.setVideoShown(videoEnable)
        }
    }
}
