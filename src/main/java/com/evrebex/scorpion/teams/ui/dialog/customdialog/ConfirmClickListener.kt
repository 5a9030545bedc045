/*
 * Confirm handler that hides the keyboard for the dialog's edit text, runs the supplied callback,
 * then dismisses the dialog.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View
import com.evrebex.scorpion.teams.util.KeyboardUtils

/**
 * 确认按钮监听器
 */
internal class ConfirmClickListener(
    private val dialog: EditTextDialog,
    private val onConfirm: () -> Unit
) : View.OnClickListener {


    override fun onClick(v: View?) {
        KeyboardUtils.hideKeyboard(dialog.editText)
        // The callback runs before dismiss, so the dialog is still showing while it executes.
        onConfirm()
        dialog.dismiss()
    }
}
