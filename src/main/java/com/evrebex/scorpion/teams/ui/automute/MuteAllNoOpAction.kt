/*
 * Invoking it does nothing, so cancelling sends no mute request.
 */
package com.evrebex.scorpion.teams.ui.automute

/**
 * 全员静音麦克风对话框取消按钮处理
 * */
object MuteAllNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
