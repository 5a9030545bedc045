/*
 * Callback that logs each audio focus state it receives and passes it to the presenter's view, if
 * one is attached, for display.
 */
package com.evrebex.scorpion.teams.ui.meeting

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.synevel.logger.Logger

internal class AudioFocusHandler(private val presenter: VideoFragmentPresenter) :
    (AudioFocusType) -> Unit {
    override fun invoke(status: AudioFocusType) {
        Logger.verbose("VideoFragmentPresenter", "appInfo audioFocusStatus: $status")
        presenter.view?.showAudioFocusStatus(status)
    }
}
