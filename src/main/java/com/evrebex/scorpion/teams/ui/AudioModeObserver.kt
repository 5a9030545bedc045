package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

class AudioModeObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {

    override operator fun invoke(show: Boolean) {
        onAudioModeChanged(show)
    }

    fun onAudioModeChanged(show: Boolean) {
        Logger.warn("MeetingPresenter", "is show audio mode change: $show isSkipNext ${presenter.meetingViewConfig.isChatOrContactListShown}")
        // While isChatOrContactListShown is set, the audio-mode control is hidden
        // regardless of show. Otherwise it follows show.
        if (!presenter.meetingViewConfig.isChatOrContactListShown) {
            presenter.view?.setAudioModeVisible(show)
        } else {
            presenter.view?.setAudioModeVisible(false)
        }
    }
}
