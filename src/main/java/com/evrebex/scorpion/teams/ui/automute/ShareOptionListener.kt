/*
 * Forwards the share switch to the presenter as the "shareOption" option, passing the checked
 * state unchanged.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class ShareOptionListener(private val dialog: MeetingControlBottomSheet) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        dialog.meetingControlBottomPresenter.updateOption("shareOption", isChecked)
    }
}
