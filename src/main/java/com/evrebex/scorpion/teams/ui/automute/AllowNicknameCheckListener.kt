/*
 * Forwards the nickname switch to the presenter's allowSelfChangeNickname option inverted, so
 * checking the switch sends false.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class AllowNicknameCheckListener(private val presenter: MeetingControlDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        presenter.presenter.updateOption("allowSelfChangeNickname", !isChecked)
    }
}
