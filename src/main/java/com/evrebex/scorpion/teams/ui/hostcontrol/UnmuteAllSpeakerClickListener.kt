/*
 * Handles a tap on the unmute-all-speakers control by recording a statistics event, then showing a
 * confirmation dialog that is cached in the fragment's secondaryDialog.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog

/**
 * @title: UnmuteAllSpeakerClickListener
 * @description: 解除全体静音监听
 */
class UnmuteAllSpeakerClickListener(private val fragment: HostOperationFragment) :
    View.OnClickListener{
    override fun onClick(v: View?) {

        FridayStatisticsModule.scheduleEvent("mob_inMeeting_relieveSilence_all")
        if (fragment.secondaryDialog == null) {
            fragment.secondaryDialog = TwoButtonDialog(fragment.context,
                fragment.context.getString(R.string.unmute_speaker_title),
                fragment.context.getString(R.string.unmute_speaker_subText),
                DialogStore.DialogType.ALL_UNMUTE_SPEAKER,
                { fragment.host?.setAllSpeakerOpen(true) }, {})
        }

        fragment.secondaryDialog?.show()
    }

}
