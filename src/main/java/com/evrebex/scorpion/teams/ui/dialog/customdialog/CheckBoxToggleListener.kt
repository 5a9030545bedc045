/*
 * Flips the checkbox's checked state on every click, so any view it is attached to can toggle the
 * checkbox.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View
import android.widget.CheckBox

internal class CheckBoxToggleListener(private val checkBox: CheckBox) : View.OnClickListener {
    override fun onClick(v: View?) {
        checkBox.isChecked = !checkBox.isChecked
     }

}
