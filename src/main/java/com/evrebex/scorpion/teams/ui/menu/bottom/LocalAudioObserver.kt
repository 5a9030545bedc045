/*
 * Forwards the local audio state to the view, along with whether the audio mode was AUTO_OPEN.
 * When audio turns on, it resets that mode to NORMAL.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.synevel.logger.Logger

internal class LocalAudioObserver(
        private val presenter: BottomMenuPresenter
) : (Boolean) -> Unit {
    override fun invoke(localAudioState: Boolean) {
        Logger.verbose("BottomMenuPresenter", "selfConfig localAudioState $localAudioState requestOpenLocalAudio ${presenter.selfConfig.getMediaStatus()}")

        presenter.view?.setLocalAudioState(
                localAudioState,
                presenter.selfConfig.getMediaStatus() == OpenMode.AUTO_OPEN
        )

        //收到开启时清理自动开启的配置值
        if (localAudioState && presenter.selfConfig.getMediaStatus() == OpenMode.AUTO_OPEN) {
            presenter.selfConfig.setMediaStatus(OpenMode.NORMAL)
        }
    }
}
