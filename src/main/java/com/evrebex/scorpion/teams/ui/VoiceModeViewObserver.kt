/*
 * Logs each change of the voice-mode-view flag and passes it unchanged to the presenter's
 * showNextFragment.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class VoiceModeViewObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(showVoiceModeView: Boolean) = onShowVoiceModeViewChanged(showVoiceModeView)

    fun onShowVoiceModeViewChanged(showVoiceModeView: Boolean) {
        Logger.warn("MeetingPresenter", "meetingViewConfig showVoiceModeView $showVoiceModeView")
        presenter.showNextFragment(showVoiceModeView)
    }
}
