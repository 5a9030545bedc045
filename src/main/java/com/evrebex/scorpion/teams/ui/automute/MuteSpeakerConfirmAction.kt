/*
 * Reaches the presenter through the click listener and calls setAllSpeakerOpen(false).
 */
package com.evrebex.scorpion.teams.ui.automute

/**
 * 全员扬声器静音对话框确认按钮处理
 * */
class MuteSpeakerConfirmAction(private val parent: MuteSpeakerClickListener) : () -> Unit {
    override fun invoke() {
        parent.presenter.presenter.setAllSpeakerOpen(false)
    }
}
