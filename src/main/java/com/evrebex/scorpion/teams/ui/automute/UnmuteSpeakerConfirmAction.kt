/*
 * Reaches the presenter through the click listener and calls setAllSpeakerOpen(true).
 */
package com.evrebex.scorpion.teams.ui.automute

/**
 * 取消全员扬声器静音对话框确认按钮处理
 * */
class UnmuteSpeakerConfirmAction(private val parent: UnmuteSpeakerClickListener) : () -> Unit {
    override fun invoke() {
        parent.presenter.presenter.setAllSpeakerOpen(true)
    }
}
