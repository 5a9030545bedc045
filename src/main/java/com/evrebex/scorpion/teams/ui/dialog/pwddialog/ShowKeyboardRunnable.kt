/*
 * Runnable that asks KeyboardUtils to show the keyboard for the owner's password input.
 */
package com.evrebex.scorpion.teams.ui.dialog.pwddialog

import com.evrebex.scorpion.teams.util.KeyboardUtils

internal class ShowKeyboardRunnable(
    private val owner: PasswordDialog
) : Runnable {
    override fun run() {
        KeyboardUtils.showKeyboard(owner.passwordInput)
    }
}
