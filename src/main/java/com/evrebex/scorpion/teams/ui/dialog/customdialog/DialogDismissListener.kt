/*
 * Runs on every dismissal of the wrapped Dialog: it clears the shared isDialogOpen flag so another
 * dialog may show, then invokes the owner's dismiss callback if one is set.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.content.DialogInterface
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore

internal class DialogDismissListener(private val dialog: BaseDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        DialogStore.MeetingFlags.isDialogOpen = false
        dialog.dismissCallback?.invoke()
    }
}
