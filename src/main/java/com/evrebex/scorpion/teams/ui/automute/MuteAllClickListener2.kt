/*
 * Handles the mute-all button by logging a statistics event, then showing a confirmation dialog
 * whose checkbox mirrors the unmute-self switch. On confirm it calls setAllMicOpen(false, !it), so
 * a checked box passes false as the second argument.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.content.Context
import android.view.View
import android.widget.Switch
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonCheckboxDialog

class MuteAllClickListener2(private val dialog : MeetingControlBottomSheet, private val context: Context) : View.OnClickListener {

    override fun onClick(view: View?) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_mute_all")

        // Built only once and cached on the sheet, so later clicks reuse it; DialogDismissListener
        // closes it when the sheet goes away.
        if (dialog.tipDialog == null) {
            dialog.tipDialog = TwoButtonCheckboxDialog(context, context.getString(R.string.all_mute_mic_title), context.getString(R.string.all_mute_mic_subText), DialogStore.DialogType.ALL_MUTE_MIC, context.getString(R.string.forbiden_self_unmute_audio),
                dialog.findViewById<Switch>(R.id.unMuteSelfSwitch)!!.isChecked,
                onConfirmCallback = {
                    dialog.meetingControlBottomPresenter.setAllMicOpen(false, !it)
                },
                onCancelCallback = {

                })
        }
        // Re-synced on every click because the cached dialog still holds the checkbox state from
        // an earlier showing; throws if the switch view is missing.
        dialog.tipDialog?.setCheckboxChecked(dialog.findViewById<Switch>(R.id.unMuteSelfSwitch)!!.isChecked)
        dialog.tipDialog?.show()
    }
}
