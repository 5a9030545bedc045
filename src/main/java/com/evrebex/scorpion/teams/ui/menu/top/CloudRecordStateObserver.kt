package com.evrebex.scorpion.teams.ui.menu.top

import com.evrebex.scorpion.teams.dagger.meeting.data.RecordingState
import com.synevel.logger.Logger

internal class CloudRecordStateObserver(
    private val presenter: TopMenuPresenter,
) : (RecordingState) -> Unit {
    override fun invoke(recordingState: RecordingState) {
        Logger.verbose("TopMenuPresenter", "mCloudRecordInfo recordingState $recordingState ")
        // A full storage state is reported once, then the stored state falls back to idle
        if (recordingState == RecordingState.SPACE_FULL) {
            presenter.mCloudRecordInfo.setRecordStatus(RecordingState.IDLE)
        }
        // The view receives the incoming state, so it still sees SPACE_FULL even after the stored
        // state is reset.
        presenter.view?.updateRecordingStatus(recordingState)
    }
}
