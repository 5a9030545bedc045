package com.evrebex.scorpion.teams.ui.voicemode

import com.synevel.logger.Logger

internal class LocalVideoStateListener(
    private val presenter: VoiceModePresenter
) : (@ParameterName(name = "isOpen") Boolean) -> Unit {
    override fun invoke(isOpen: Boolean) {
        Logger.warn("VoiceModePresenter", "selfConfig isOpenLocalVideo $isOpen")
        // Only true acts. Opening local video closes the voice mode panel and hides the toolbar;
        // false changes nothing.
        if (isOpen) {
            presenter.meetingViewConfig.setShowVoiceModeView(false)
            presenter.toolbarConfig.setToolbarShown(false)
        }
    }
}
