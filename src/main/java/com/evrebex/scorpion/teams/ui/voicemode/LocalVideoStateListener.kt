package com.evrebex.scorpion.teams.ui.voicemode

import com.synevel.logger.Logger

internal class LocalVideoStateListener(
    private val presenter: VoiceModePresenter
) : (@ParameterName(name = "isOpen") Boolean) -> Unit {
    override fun invoke(isOpen: Boolean) {
        Logger.warn("VoiceModePresenter", "selfConfig isOpenLocalVideo $isOpen")
        // Only true acts. Opening local video turns video off in both the meeting view and toolbar
        // configs; false changes nothing.
        if (isOpen) {
            presenter.meetingViewConfig.setVideoEnabled(false)
            presenter.toolbarConfig.setVideoEnabled(false)
        }
    }
}
