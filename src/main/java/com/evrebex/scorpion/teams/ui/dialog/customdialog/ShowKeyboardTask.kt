/*
 * A Runnable, posted by EditTextDialog.show, that opens the soft keyboard on the dialog's edit
 * text when it runs.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import com.evrebex.scorpion.teams.util.KeyboardUtils

internal class ShowKeyboardTask (private val editTextDialog: EditTextDialog) : Runnable {
    override fun run() {
        editTextDialog.editText?.run {
            KeyboardUtils.showKeyboard(this)
        }
    }
}
