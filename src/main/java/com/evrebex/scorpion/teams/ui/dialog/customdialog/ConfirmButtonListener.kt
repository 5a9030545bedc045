/*
 * Confirm-button handler for TwoButtonDialog that runs the given callback first and then closes
 * the dialog through its close method.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View

internal class ConfirmButtonListener(private val dialog: TwoButtonDialog, private val callback: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.invoke()
        dialog.close()
    }

}
