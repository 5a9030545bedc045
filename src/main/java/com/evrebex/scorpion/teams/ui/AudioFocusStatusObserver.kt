/*
 * Callback for audio focus status changes: each value is logged and forwarded unchanged to the
 * presenter's view, and dropped if the presenter has no view.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.synevel.logger.Logger

internal class AudioFocusStatusObserver(private val presenter: MeetingPresenter) : (AudioFocusType) -> Unit {
    override fun invoke(audioFocusStatus: AudioFocusType) = onAudioFocusStatus(audioFocusStatus)

    fun onAudioFocusStatus(audioFocusStatus: AudioFocusType) {
        Logger.verbose("MeetingPresenter", "appInfo audioFocusStatus $audioFocusStatus ")
        presenter.view?.onAudioFocusChanged(audioFocusStatus)
    }
}
