package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.OneButtonDialog

internal class ShowLoadingDialogAction(
        private val service: MeetingMemberServiceImpl,
        private val text: String
) : () -> Unit {
    /**
     * blockingFirst blocks until the activity provider emits. With no activity, any earlier dialog
     * is shown again with the new subText.
     */
    override fun invoke() {
        service.dialogStore.showDialog(DialogStore.DialogType.UNSPECIFIED)
        service.oneButtonDialog?.addKeyboardListener()
        (service.activityProvider.observe().blockingFirst().get())?.also {
            service.oneButtonDialog = OneButtonDialog(it, text)
        }
        service.oneButtonDialog?.subText = text
        service.oneButtonDialog?.show()
    }
}
