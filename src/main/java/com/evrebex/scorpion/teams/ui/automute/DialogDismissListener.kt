/*
 * When the meeting control sheet is dismissed, this listener detaches its presenter and then
 * closes any child dialogs that were created.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.content.DialogInterface

class DialogDismissListener(private val dialog : MeetingControlBottomSheet) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // 直接调用 Presenter 方法
        this.dialog.meetingControlBottomPresenter.detach()

        // The onDismiss parameter shadows the property, so this.dialog is needed to reach the
        // sheet; child dialogs still null are skipped.
        this.dialog.primaryDialog?.close()
        this.dialog.secondaryDialog?.close()
        this.dialog.tipDialog?.close()
    }
}
