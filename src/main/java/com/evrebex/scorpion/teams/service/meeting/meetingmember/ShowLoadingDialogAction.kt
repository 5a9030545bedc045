/*
 * Shows a single-button dialog with the given text, after recording an UNSPECIFIED dialog in
 * dialogInfo and closing the previous dialog.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.OneButtonDialog

internal class ShowLoadingDialogAction(
        private val service: MeetingMemberServiceImpl,
        private val text: String
) : () -> Unit {
    override fun invoke() {
        service.dialogInfo.showDialog(DialogStore.DialogType.UNSPECIFIED)
        // The earlier dialog is closed before the field is replaced, so it does not stay on
        // screen.
        service.oneButtonDialog?.close()
        (service.contextModule.activityChanges().blockingFirst().get())?.also {
            service.oneButtonDialog = OneButtonDialog(it, text)
        }
        service.oneButtonDialog?.setSubText(text)
        service.oneButtonDialog?.show()
    }
}
