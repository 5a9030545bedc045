/*
 * Reacts to audio-mode notices by asking the view to schedule its auto-hide, logging every call.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.synevel.logger.Logger

internal class AudioModeObserver(
        private val presenter: BottomMenuPresenter
) : (Boolean) -> Unit {
    override fun invoke(isShowNotice: Boolean) {
        Logger.warn("BottomMenuPresenter", "is show audio mode change: $isShowNotice isSkipNext ${presenter.meetingViewConfig.isShowVoiceModeView}")
        // All three must hold: a notice is shown, the tip flag is set, and the voice mode view is
        // hidden.
        if (isShowNotice && presenter.toolbarConfig.isChangeAudioModeTipShow() && !presenter.meetingViewConfig.isShowVoiceModeView) {
            presenter.view?.scheduleAutoHide()
        }
    }
}
