/*
 * Does nothing when invoked, so cancelling leaves the speakers muted.
 */
package com.evrebex.scorpion.teams.ui.automute

/**
 * 取消全员扬声器静音对话框取消按钮处理
 * */
object UnmuteSpeakerNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
