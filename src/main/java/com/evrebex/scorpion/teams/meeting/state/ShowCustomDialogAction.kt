/*
 * Closes any current one-button dialog and opens a new one with the message, on the activity from
 * the first activityChanges value, which blockingFirst waits for. If that weak reference is
 * cleared, the old, already closed dialog is shown again instead.
 */
package com.evrebex.scorpion.teams.meeting.state

import android.app.Activity
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.OneButtonDialog
import java.lang.ref.WeakReference

internal class ShowCustomDialogAction(
    private val service: MeetingStateService,
    private val message: String
) : () -> Unit {
    override fun invoke() {
        service.dialogInfo.showDialog(DialogStore.DialogType.UNSPECIFIED)
        service.customDialog?.close()
        (service.contextModule.activityChanges().blockingFirst() as WeakReference<*>).get()?.let {
            service.customDialog = OneButtonDialog(it as Activity, message)
        }
        service.customDialog?.setSubText(message)
        service.customDialog?.show()
    }
}
