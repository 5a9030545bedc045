/*
 * Confirm-click handler for the password dialog, bound to the dialog that owns the input field.
 */
package com.evrebex.scorpion.teams.ui.dialog.pwddialog

import android.view.View
import com.evrebex.scorpion.teams.util.KeyboardUtils

/**
 * 确认按钮监听器：收起键盘，把输入的密码交给回调，再关闭弹框。
 */
internal class ConfirmPasswordClickListener(
    private val owner: PasswordDialog,
    private val onConfirmCallback: (String) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View) {
        KeyboardUtils.hideKeyboard(owner.passwordInput)
        // The text is read before dismiss and is not checked, so an empty input reaches the
        // callback as an empty string.
        onConfirmCallback.invoke(owner.passwordInput.text.toString())
        owner.dismiss()
    }
}
