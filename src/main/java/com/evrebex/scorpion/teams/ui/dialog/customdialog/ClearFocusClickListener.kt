/*
 * Click handler that hides the soft keyboard for the dialog's edit text and then drops its focus.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View
import com.evrebex.scorpion.teams.util.KeyboardUtils

/**
 * 隐藏键盘并清除输入框焦点的点击监听器
 */
internal class ClearFocusClickListener(
    private val dialog: EditTextDialog
) : View.OnClickListener {


    override fun onClick(v: View?) {
        KeyboardUtils.hideKeyboard(dialog.editText)
        dialog.editText.clearFocus()
    }
}
