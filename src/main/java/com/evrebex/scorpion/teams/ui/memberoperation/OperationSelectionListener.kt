/*
 * A callback to the caller after a selection has dismissed MemberOperationDialog, carrying the
 * chosen resource ID.
 */
package com.evrebex.scorpion.teams.ui.memberoperation

/**
 * 定义对话框中操作项被选中时的回调接口。
 */
interface OperationSelectionListener {
    fun onOperationConfirmed(stringId: Int)
}
