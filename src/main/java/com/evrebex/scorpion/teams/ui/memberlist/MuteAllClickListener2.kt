/*
 * Handles the mute-all button in the member list. Each click logs a statistics event and shows a
 * confirm dialog. The dialog is built on the first click and cached in fragment.confirmDialog, so
 * later clicks reuse it. Confirming runs a MuteToggleCallback built around this listener, and
 * cancelling does nothing.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonCheckboxDialog

internal class MuteAllClickListener2(val fragment: MemberListFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_userList_mute_all")
        // The checkbox state passed here only applies to the first build. It is refreshed below on
        // every click, so a reused dialog shows the presenter's current restriction.
        if (fragment.confirmDialog == null) {
            fragment.confirmDialog = TwoButtonCheckboxDialog(
                fragment.context,
                fragment.context.getString(R.string.all_mute_mic_title),
                fragment.context.getString(R.string.all_mute_mic_subText),
                DialogStore.DialogType.ALL_MUTE_MIC,
                fragment.context.getString(R.string.forbiden_self_unmute_audio),
                fragment.presenter?.isUnmuteSelfRestricted() ?: false,
                onConfirmCallback = MuteToggleCallback(this),
                onCancelCallback = EmptyCallback
            )
        }
        // A null presenter compares unequal to true, so the checkbox is left unchecked.
        fragment.confirmDialog?.setCheckboxChecked(fragment.presenter?.isUnmuteSelfRestricted() == true)
        fragment.confirmDialog?.show()
    }
}
