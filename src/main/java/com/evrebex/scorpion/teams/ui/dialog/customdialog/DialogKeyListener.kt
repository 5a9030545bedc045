/*
 * Passes every key to the dialog's onKeyEvent hook and consumes BACK only if more than 500 ms have
 * passed since the dialog was shown. In that case it dismisses the dialog when it is cancelable
 * and invokes the dismiss callback either way. Other keys pass through unconsumed.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.content.DialogInterface
import android.view.KeyEvent

class DialogKeyListener internal constructor(private val dialog: BaseDialog) : DialogInterface.OnKeyListener {
    override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        dialog.onKeyEvent(di, dialog.dismissCallback, keyCode)
        return if (keyCode == KeyEvent.KEYCODE_BACK && System.currentTimeMillis() - dialog.lastShowTime > 500) {
            if (dialog.isCancelable) {
                di?.dismiss()
            }
            dialog.dismissCallback?.invoke()
            true
        } else false
    }
}
