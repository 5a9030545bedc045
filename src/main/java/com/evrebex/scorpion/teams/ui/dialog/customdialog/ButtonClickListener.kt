/*
 * Click handler that runs its callback and then dismisses the given TwoButtonCheckboxDialog, in
 * that order.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View

internal class ButtonClickListener(private val dialog: TwoButtonCheckboxDialog, private val callback: () -> Unit) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        callback.invoke()
        dialog.dismiss()
    }

}
