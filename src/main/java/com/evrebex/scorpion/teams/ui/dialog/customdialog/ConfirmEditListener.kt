/*
 * On a click, the input's text is read while the dialog is still showing, and only afterwards is
 * the dialog dismissed.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View
import com.evrebex.scorpion.teams.util.KeyboardUtils

/**
 * 输入框确认按钮监听器：收起键盘，把输入内容交给回调，再关闭弹框。
 */
internal class ConfirmEditListener(
    private val dialog: EditTextDialog,
    private val onConfirm: (String) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        KeyboardUtils.hideKeyboard(dialog.editText)
        // The text is passed unchecked, so an empty field reaches the callback as an empty string.
        onConfirm(dialog.editText.text.toString())
        dialog.dismiss()
    }
}
