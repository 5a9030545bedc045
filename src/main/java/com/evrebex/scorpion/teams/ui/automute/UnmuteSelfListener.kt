/*
 * Forwards the unmute switch to the presenter as "unmuteSelfEnabled", inverted, so checking the
 * switch sends false.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class UnmuteSelfListener(private val dialog: MeetingControlBottomSheet) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        dialog.meetingControlBottomPresenter.updateOption("unmuteSelfEnabled", !isChecked)
    }
}
