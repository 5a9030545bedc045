/*
 * Closes any dialog held in pendingTwoButtonDialog, takes the current activity from contextModule,
 * then builds and shows a new request dialog in that field. The cancel handler receives the
 * activity for its toast, and both handlers read service and fromUid back through this object.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger

/**
 * Shows an OPEN_CAMERA TwoButtonDialog for fromUid. Confirm opens video, and cancel calls
 * rejectVideo after a network check.
 */
internal class ShowRequestOpenVideoDialogAction(
        val service: MeetingMemberServiceImpl,
        val fromUid: String
) : () -> Unit {
    override fun invoke() {
        service.pendingTwoButtonDialog?.close()
        // blockingFirst waits on the calling thread for the first activity value.
        val activity = service.contextModule.activityChanges().blockingFirst().get()
        Logger.warn("MeetingMemberServiceImpl", "currentActivity showRequestOpenVideoDialog: ${activity} ")
        if (activity != null) {
            val text = activity.getString(R.string.host_request_open_your_video)
            val confirmText = activity.getString(R.string.open)
            val cancelText = activity.getString(R.string.not_open)
            // It is stored in pendingTwoButtonDialog, a field separate from the audio request's
            // twoButtonDialog, so the two requests do not close each other.
            service.pendingTwoButtonDialog = TwoButtonDialog(
                    activity,
                    "",
                    text,
                    DialogStore.DialogType.OPEN_CAMERA,
                    OpenVideoConfirmAction(this),
                    CheckNetworkThenRequestVideoAction(activity, this),
                    confirmText,
                    cancelText
            )
        }
        service.pendingTwoButtonDialog?.show()
    }
}
