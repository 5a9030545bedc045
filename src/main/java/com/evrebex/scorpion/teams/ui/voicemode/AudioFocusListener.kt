/*
 * Logs each audio focus status update and forwards it unchanged to the presenter's view; when no
 * view is attached, the update is only logged.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.synevel.logger.Logger

/**
 * 音频焦点状态
 */
internal class AudioFocusListener(
    private val presenter: VoiceModePresenter
) : (@ParameterName(name = "status") AudioFocusType) -> Unit {
    override fun invoke(status: AudioFocusType) {
        Logger.verbose("VoiceModePresenter", "appInfo audioFocusStatus: $status")
        presenter.view?.setFocusStatus(status)
    }
}
