/*
 * Handles a tap on the mute-all-microphones control by recording a statistics event and showing a
 * checkbox confirmation dialog, built once and cached in the fragment's optionDialog. On confirm
 * it asks the host to close all microphones, passing the inverse of the callback's flag as the
 * second argument.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.view.View
import android.widget.Switch
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonCheckboxDialog

/**
 * @title: AllMuteMicClickListener
 * @description: 全体禁言监听器
 */
class AllMuteMicClickListener(private val fragment: HostOperationFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_mute_all")
        if (fragment.optionDialog == null) {
            fragment.optionDialog = TwoButtonCheckboxDialog(
                fragment.context,
                fragment.context.getString(R.string.all_mute_mic_title),
                fragment.context.getString(R.string.all_mute_mic_subText),
                DialogStore.DialogType.ALL_MUTE_MIC,
                fragment.context.getString(R.string.forbiden_self_unmute_audio),
                !fragment.mView.findViewById<Switch>(R.id.unMuteSelfSwitch).isChecked,
                onConfirmCallback = { fragment.host?.setAllMicOpen(false, !it) },
                onCancelCallback = {}
            )
        }

        // The checkbox is reset on every click to the inverse of unMuteSelfSwitch, so a reused
        // dialog does not keep an earlier click's state; for example, a checked switch gives an
        // unchecked box.
        fragment.optionDialog?.apply {
            setCheckboxChecked(!fragment.mView.findViewById<Switch>(R.id.unMuteSelfSwitch).isChecked)
        }

        // Shows the cached dialog with its resynced checkbox.
        fragment.optionDialog?.show()
    }

}
