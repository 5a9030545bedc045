/*
 * Shows the host's open-audio request as an OPEN_MIC TwoButtonDialog: any dialog already in
 * twoButtonDialog is closed, the current activity is taken from contextModule, and a new dialog is
 * built and shown. Confirm runs OpenAudioConfirmAction and cancel runs CheckNetworkThenMuteAction,
 * and both reach service through this object.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger

internal class ShowRequestOpenAudioDialogAction(
        val service: MeetingMemberServiceImpl
) : () -> Unit {
    override fun invoke() {
        service.twoButtonDialog?.close()
        val activity = service.contextModule.activityChanges().blockingFirst().get()
        Logger.warn("MeetingMemberServiceImpl", "currentActivity showRequestOpenAudioDialog: ${activity} ")
        // Without an activity no new dialog is built, so show acts on whatever twoButtonDialog
        // already holds.
        if (activity != null) {
            val text = activity.getString(R.string.host_request_open_audio)
            val confirmText = activity.getString(R.string.open)
            val cancelText = activity.getString(R.string.not_open)
            service.twoButtonDialog = TwoButtonDialog(
                    activity,
                    "",
                    text,
                    DialogStore.DialogType.OPEN_MIC,
                    OpenAudioConfirmAction(this),
                    CheckNetworkThenMuteAction(activity, this),
                    confirmText,
                    cancelText
            )
        }
        service.twoButtonDialog?.show()
    }
}
