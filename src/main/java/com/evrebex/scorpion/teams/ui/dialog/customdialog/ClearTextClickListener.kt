/*
 * Click handler that empties the dialog's edit text by setting it to an empty string.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View

/**
 * 清空按钮点击监听器
 */
internal class ClearTextClickListener(
    private val dialog: EditTextDialog
) : View.OnClickListener {

    override fun onClick(v: View?) = dialog.editText.setText("")

}
