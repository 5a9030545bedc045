/*
 * Shared singleton click handler whose onClick does nothing.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View

/**
 * 无操作的点击监听器
 */
internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
