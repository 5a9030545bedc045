/*
 * Forwards the nickname switch to the presenter as the "allowSelfChangeNickname" option, inverted,
 * so checking the switch sends false.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class ChangeNicknameListener(private val dialog: MeetingControlBottomSheet) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        dialog.meetingControlBottomPresenter.updateOption("allowSelfChangeNickname", !isChecked)
    }

}
