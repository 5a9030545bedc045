/*
 * A callback from a clicked operation row to the dialog that owns it, carrying the item's string
 * resource ID.
 */
package com.evrebex.scorpion.teams.ui.memberoperation

/**
 * 定义操作项被点击时的回调接口。
 */
interface OperationDelegate {
    fun onOperationSelected(stringId: Int)
}
