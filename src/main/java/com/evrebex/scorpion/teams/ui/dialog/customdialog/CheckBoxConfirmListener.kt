/*
 * On click, hands the checkbox's checked state to the callback and only then dismisses the
 * TwoButtonCheckboxDialog.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View
import android.widget.CheckBox

internal class CheckBoxConfirmListener(private val dialog: TwoButtonCheckboxDialog, private val callback: (Boolean) -> Unit, private val checkBox: CheckBox) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.invoke(checkBox.isChecked)
        dialog.dismiss()
     }

}
