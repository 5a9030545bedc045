/*
 * Handles a tap on the mute-all-speakers control by recording a statistics event, then showing a
 * confirmation dialog that is built once and cached in the fragment's confirmDialog.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog

/**
 * @title: MuteAllSpeakerClickListener
 * @description: 全体静音监听
 */
class MuteAllSpeakerClickListener(val fragment: HostOperationFragment) :
    View.OnClickListener{
    override fun onClick(v: View?) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_silence_all")
        // The first click fixes the dialog's texts and callbacks, and later clicks reuse that same
        // instance.
        if (fragment.confirmDialog == null) {
            fragment.confirmDialog = TwoButtonDialog(fragment.context,
                fragment.context.getString(R.string.mute_speaker_title),
                fragment.context.getString(R.string.mute_speaker_subText),
                DialogStore.DialogType.ALL_MUTE_SPEAKER,
                onConfirmCallback = ClearHostFlagAction(this),
                onCancelCallback = EmptyAction)
        }

        fragment.confirmDialog?.show()
    }

}
