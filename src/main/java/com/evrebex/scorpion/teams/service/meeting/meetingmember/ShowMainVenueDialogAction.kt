/*
 * Shows the main-venue checkbox dialog: it closes any earlier one, takes the current activity from
 * contextModule, builds a MAIN_VENUE TwoButtonCheckboxDialog with localized title, checkbox,
 * confirm and cancel texts, and shows it. The handlers passed are OpenAudioCheckedListener, which
 * reads isOpenAudio and service back through this object, and EmptyAction.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonCheckboxDialog
import com.synevel.logger.Logger

internal class ShowMainVenueDialogAction(
        val service: MeetingMemberServiceImpl,
        val isOpenAudio: Boolean
) : () -> Unit {

    override fun invoke() {
        service.twoButtonCheckboxDialog?.close()
        // blockingFirst waits on the calling thread for the first activity value.
        val activity = service.contextModule.activityChanges().blockingFirst().get()
        Logger.warn("MeetingMemberServiceImpl", "currentActivity showMainVenueOpenAudioDialog: ${activity} ")
        // Without an activity, no new dialog is built.
        if (activity != null) {
            val title = activity.getString(R.string.host_set_main_venue_operation_info)
            val checkBoxText = activity.getString(R.string.checkboxtext_open_camera)
            val confirmText = activity.getString(R.string.unmute_audio)
            val cancelText = activity.getString(R.string.later)
            service.twoButtonCheckboxDialog = TwoButtonCheckboxDialog(
                    activity,
                    "",
                    title,
                    DialogStore.DialogType.MAIN_VENUE,
                    checkBoxText,
                    false,
                    confirmText,
                    cancelText,
                    OpenAudioCheckedListener(this),
                    EmptyAction,
                    isOpenAudio.not()
            )
        }
        service.twoButtonCheckboxDialog?.show()
    }
}
