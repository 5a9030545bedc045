/*
 * On click, hides the keyboard and clears focus from the owner's password input, leaving its text
 * unchanged.
 */
package com.evrebex.scorpion.teams.ui.dialog.pwddialog

import android.view.View
import com.evrebex.scorpion.teams.util.KeyboardUtils

internal class FocusClearClickListener(
    private val owner: PasswordDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        KeyboardUtils.hideKeyboard(owner.passwordInput)
        owner.passwordInput.clearFocus()
    }
}
