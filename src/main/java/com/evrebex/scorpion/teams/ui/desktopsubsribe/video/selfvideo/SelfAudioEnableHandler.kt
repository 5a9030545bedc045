/*
 * Copies the member's audio-enabled state to the view's mic indicator while the shared video is
 * shown; at other times updates are only logged, so the indicator keeps its old state.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

internal class SelfAudioEnableHandler(private val presenter: SelfVideoPresenter) {
    fun onMemberAudioEnable(audioEnable: Boolean) {
        Logger.warn(
            "SelfVideoPresenter",
            "member audioEnable $audioEnable showShareVideo ${presenter.desktopSubscribeInfo.currentShowShareVideo}"
        )
        if (presenter.desktopSubscribeInfo.currentShowShareVideo) {
            presenter.view?.setMicOn(audioEnable)
        }
    }
}
