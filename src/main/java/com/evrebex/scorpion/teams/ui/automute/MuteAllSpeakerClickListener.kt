/*
 * Handles a tap on the mute-all-speakers control of a MeetingControlBottomSheet. It logs a
 * statistics event, builds the confirmation dialog once and stores it in owner.primaryDialog, then
 * shows it. Because the dialog lives on the owner, later taps reuse it, including the strings read
 * on the first tap.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.content.Context
import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog

class MuteAllSpeakerClickListener(
    private val owner: MeetingControlBottomSheet,
    private val context: Context
) : View.OnClickListener {

            override fun onClick(v: View?) {
                FridayStatisticsModule.scheduleEvent("mob_inMeeting_silence_all")
                if (owner.primaryDialog == null) {
                    val dialogContent = context.getString(R.string.mute_speaker_subText)
                    val dialogTitle = context.getString(R.string.mute_speaker_title)
                    owner.primaryDialog = TwoButtonDialog(
                        context,
                        dialogTitle,
                        dialogContent,
                        DialogStore.DialogType.ALL_MUTE_SPEAKER,
                        {
                            // Confirming closes all speakers; the empty cancel action leaves them
                            // as they are.
                            owner.meetingControlBottomPresenter.setAllSpeakerOpen(false)
                        },
                        {
                        }
                    )
                }
                owner.primaryDialog?.show()
            }
}
