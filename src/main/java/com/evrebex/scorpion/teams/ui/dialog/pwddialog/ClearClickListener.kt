/*
 * Click handler that empties the owner's password input.
 */
package com.evrebex.scorpion.teams.ui.dialog.pwddialog

import android.view.View

internal class ClearClickListener(
    private val owner: PasswordDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.passwordInput.setText("")
    }
}
