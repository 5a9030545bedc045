/*
 * Forwards recording changes to the view as a flag that is true only for RECORDING. Every other
 * state shows as not recording.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.dagger.meeting.data.RecordingState
import com.synevel.logger.Logger

internal class RecordingStateObserver(
        private val presenter: BottomMenuPresenter
) : (RecordingState) -> Unit {
    override fun invoke(recordingState: RecordingState) {
        Logger.verbose("BottomMenuPresenter", "mCloudRecordInfo recordingState $recordingState")
        presenter.view?.setRecordingState(recordingState == RecordingState.RECORDING)
    }
}
