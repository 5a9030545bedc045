/*
 * Dismisses the member operation dialog; MemberOperationDialog attaches it to its cancel button
 * during init.
 */
package com.evrebex.scorpion.teams.ui.memberoperation

import android.view.View

/**
 * 监听取消按钮的点击事件，关闭当前对话框。
 */
class CancelClickListener(private val dialog: MemberOperationDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
