/*
 * Runs on FloatPermissionManager's handler to put the overlay-permission dialog on screen,
 * building a TwoButtonDialog whose two actions report true or false to the given callback.
 */
package com.evrebex.scorpion.teams.permission

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog

internal class ShowDialogRunnable(
    private val context: Context,
    private val callback: FloatPermissionManager.OnPermissionResult
) : Runnable {
    override fun run() {
        // Builds only when the shared field is empty; otherwise the existing dialog, with its
        // original callback, is shown again.
        if (FloatPermissionManager.dialog == null) {
            FloatPermissionManager.dialog = TwoButtonDialog(
                context,
                context.getString(R.string.float_permission_title),
                context.getString(R.string.float_permission_subText),
                DialogStore.DialogType.FLOAT_PERMISSION,
                {
                    callback.onResult(true)
                },
                {
                    callback.onResult(false)
                }, context.getString(R.string.float_permission_confirm),
                cancelable2 = false,
                dimAmount = 0f
            )
            // Dismissal resets the app-wide permission dialog type to NONE, undoing the
            // FLOAT_WINDOW flag set in showPermissionDialog.
            FloatPermissionManager.dialog?.setDismissCallback {
                MeetingGraph.appComponent?.dataService
                    ?.setPermissionDialogType(PermissionDialogType.NONE)
            }
        }
        FloatPermissionManager.dialog?.show()
    }
}
