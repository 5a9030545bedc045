/*
 * Handles the unmute-speaker button: logs a statistics event, then shows a two-button confirmation
 * kept in the MeetingControlDialog's secondaryDialog field. Its confirm action requests all
 * speakers on.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.content.Context
import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog

class UnmuteSpeakerClickListener(val presenter: MeetingControlDialog, private val context: Context) : View.OnClickListener {

    override fun onClick(v: View) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_relieveSilence_all")
        // Built only on the first click and reused, so later clicks show the same dialog again and
        // DrawerStateListener can close it.
        if (presenter.secondaryDialog == null) {
            presenter.secondaryDialog = TwoButtonDialog(
                    this.context,
                    this.context.getString(R.string.unmute_speaker_title),
                    this.context.getString(R.string.unmute_speaker_subText),
                    DialogStore.DialogType.ALL_UNMUTE_SPEAKER,
                    UnmuteSpeakerConfirmAction(this),
                    UnmuteSpeakerNoOpAction
            )
        }
        presenter.secondaryDialog?.show()
    }
}
