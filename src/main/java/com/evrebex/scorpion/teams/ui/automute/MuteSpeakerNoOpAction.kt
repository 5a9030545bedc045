/*
 * Does nothing when invoked, so cancelling leaves the speakers unchanged.
 */
package com.evrebex.scorpion.teams.ui.automute

/**
 * 全员扬声器静音对话框取消按钮处理
 * */
object MuteSpeakerNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
