/*
 * Forwards the lock switch to the presenter as the "locked" option, passing the checked state
 * unchanged.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class LockedOptionListener(private val dialog : MeetingControlBottomSheet) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        dialog.meetingControlBottomPresenter.updateOption("locked", isChecked)
    }
}
