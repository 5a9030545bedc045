/*
 * Handles a tap on the unmute-all-speakers control of a MeetingControlBottomSheet: every tap logs
 * a statistics event, the first one builds the confirmation dialog into owner.secondaryDialog, and
 * each tap shows that cached dialog.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.content.Context
import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog

class UnmuteAllSpeakerClickListener(
    private val owner: MeetingControlBottomSheet,
    private val context: Context
) : View.OnClickListener {

            override fun onClick(v: View?) {
                FridayStatisticsModule.scheduleEvent("mob_inMeeting_relieveSilence_all")
                // The null check means the dialog is created once per owner, and its title and
                // content strings are read only then.
                if (owner.secondaryDialog == null) {
                    val dialogContent = context.getString(R.string.unmute_speaker_subText)
                    val dialogTitle = context.getString(R.string.unmute_speaker_title)
                    owner.secondaryDialog = TwoButtonDialog(
                        context,
                        dialogTitle,
                        dialogContent,
                        DialogStore.DialogType.ALL_UNMUTE_SPEAKER,
                        {
                            // Confirming opens all speakers; cancelling runs the empty action and
                            // changes nothing.
                            owner.meetingControlBottomPresenter.setAllSpeakerOpen(true)
                        },
                        {
                        }
                    )
                }
                owner.secondaryDialog?.show()
            }
}
