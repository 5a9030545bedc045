package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo

import com.synevel.logger.Logger

internal class FirstFrameRenderedHandler(val presenter: ActiveVideoPresenter) :
    (Boolean) -> Unit {
    override fun invoke(rendered: Boolean) {
        Logger.warn(
            "ActiveVideoPresenter",
            "meetingInfo activeVideoFirstFrameRendered $rendered showShareVideo ${presenter.desktopSubscribeInfo.currentShowShareVideo}"
        )
        // The shown video follows the first-frame state only while share video is shown; otherwise
        // the value is only logged.
        if (presenter.desktopSubscribeInfo.currentShowShareVideo) {
            presenter.view?.setVideoShown(rendered)
        }
    }
}
