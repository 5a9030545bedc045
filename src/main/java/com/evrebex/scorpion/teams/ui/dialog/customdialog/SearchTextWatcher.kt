package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.text.Editable
import android.text.TextWatcher

/**
 * 文本变化监听器
 */
class SearchTextWatcher(
    private val dialog: EditTextDialog
) : TextWatcher {


    override fun afterTextChanged(s: Editable?) { }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    /**
     * Fires on every change, including programmatic setText, so updateConfirmButton runs for each edit.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        dialog.updateConfirmButton()
    }

}
