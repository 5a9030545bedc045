/*
 * Forwards the whiteboard switch to the presenter as "whiteBoardOption", passing the checked state
 * unchanged, not inverted.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class WhiteBoardOptionListener(private val dialog: MeetingControlBottomSheet) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        dialog.meetingControlBottomPresenter.updateOption("whiteBoardOption", isChecked)
    }

}
