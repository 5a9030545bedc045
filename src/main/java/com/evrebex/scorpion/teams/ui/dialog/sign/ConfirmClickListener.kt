/*
 * Adapts a no-argument callback into a click listener that runs it on every click and ignores the
 * clicked view.
 */
package com.evrebex.scorpion.teams.ui.dialog.sign

import android.view.View

/**
 * @ClassName: ConfirmClickListener
 *
 * @Description: 确认点击监听器
 */
class ConfirmClickListener(private val callback: () -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        callback.invoke()
    }
}
