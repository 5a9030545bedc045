/*
 * Shows the delayed toast that ParticipantUpdateTask schedules, reading that task's enabled flag
 * and service context. Enabled picks the already-running text and disabled picks the stop text,
 * both centered.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class RecordStopToastAction(
    private val parent: ParticipantUpdateTask,
    private val participant: MeetingMember
) : () -> Unit {
    override fun invoke() {
        val text = if (parent.enabled) {
            parent.service.context.getString(R.string.local_record_already_running)
        } else {
            parent.service.context.getString(R.string.local_record_stop_toast_other)
        }
        ToastManager
            .show(parent.service.context, text, ToastManager.ToastPosition.CENTER)
    }
}
