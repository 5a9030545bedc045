/*
 * Yields true when the cloud state is RECORDING or a local recording exists. Any other cloud state
 * with no local recording yields false.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import com.evrebex.scorpion.teams.dagger.meeting.data.RecordingState
import io.reactivex.functions.BiFunction

/**
 * 录制状态合并
 */
internal object RecordingStatusMerger : BiFunction<RecordingState, Boolean, Boolean> {
    override fun apply(recordingStatus: RecordingState, hasLocalRecording: Boolean): Boolean {
        return recordingStatus == RecordingState.RECORDING || hasLocalRecording
    }
}
