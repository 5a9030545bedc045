/*
 * Reports a clicked row's resource ID to the adapter's delegate, or does nothing if none is set.
 */
package com.evrebex.scorpion.teams.ui.memberoperation

import android.view.View

/**
 * 每个操作项的按钮点击事件监听器。
 * 当点击按钮时，通知代理处理具体操作。
 */
class OperationItemClickListener(private val owner: OperationAdapter, private val item: OperationItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.delegate?.onOperationSelected(item.resId)
    }
}
