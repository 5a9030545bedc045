/*
 * On click, hides the keyboard for the password input, runs the supplied onCancelCallback, then
 * dismisses the owning PasswordDialog, in that order.
 */
package com.evrebex.scorpion.teams.ui.dialog.pwddialog

import android.view.View
import com.evrebex.scorpion.teams.util.KeyboardUtils

internal class ConfirmClickListener(
    private val owner: PasswordDialog,
    private val onCancelCallback: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        KeyboardUtils.hideKeyboard(owner.passwordInput)
        onCancelCallback.invoke()
        owner.dismiss()
    }
}
