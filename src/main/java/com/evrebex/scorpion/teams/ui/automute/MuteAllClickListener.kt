/*
 * Handles the mute-all button: records a statistics event, then shows a checkbox confirmation
 * dialog kept in the MeetingControlDialog's dialog2 field. Confirming runs MuteAllConfirmCallback,
 * cancelling runs MuteAllNoOpAction.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.content.Context
import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonCheckboxDialog

class MuteAllClickListener(val presenter: MeetingControlDialog, private val context: Context) : View.OnClickListener {

    override fun onClick(v: View) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_mute_all")

        // The dialog is built only on the first click and reused afterwards; its checkbox starts
        // from the unmute-self switch.
        if (presenter.dialog2 == null) {
            presenter.dialog2 = TwoButtonCheckboxDialog(
                    this.context,
                    this.context.getString(R.string.all_mute_mic_title),
                    this.context.getString(R.string.all_mute_mic_subText),
                    DialogStore.DialogType.ALL_MUTE_MIC,
                    this.context.getString(R.string.forbiden_self_unmute_audio),
                    presenter.unmuteSelfSwitch.isChecked,
                    "",
                    "",
                    MuteAllConfirmCallback(this),
                    MuteAllNoOpAction
            )
        }
        // Re-sync the checkbox on every click, because the switch may have changed since the
        // dialog was built.
        presenter.dialog2?.setCheckboxChecked(presenter.unmuteSelfSwitch.isChecked)
        presenter.dialog2?.show()
    }
}
