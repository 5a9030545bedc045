package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

internal class SelfAudioEnableHandler(private val presenter: SelfVideoPresenter) {
    fun onMemberAudioEnable(audioEnable: Boolean) {
        Logger.w(
            "SelfVideoPresenter",
            "member audioEnable $audioEnable showShareVideo ${presenter.desktopSubscribeInfo.showShareVideo}"
        )
        // Ignored unless showShareVideo is true. The meeting keeps its last value, and a null
        // meeting makes this a no-op.
        if (presenter.desktopSubscribeInfo.showShareVideo) {
            presenter.meeting?.isMuted = audioEnable
        }
    }
}
