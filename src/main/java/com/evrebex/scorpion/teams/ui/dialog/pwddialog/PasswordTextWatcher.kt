/*
 * TextWatcher that calls the owner's refreshState on every text change, once the new text is in
 * place; the before and after hooks do nothing.
 */
package com.evrebex.scorpion.teams.ui.dialog.pwddialog

import android.text.Editable
import android.text.TextWatcher

internal class PasswordTextWatcher(
    private val owner: PasswordDialog
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        owner.refreshState()
    }

    override fun afterTextChanged(s: Editable?) {}
}
