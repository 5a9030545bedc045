/*
 * Forwards the video switch to the presenter as "turnOnVideoSelfEnabled", inverted, so checking
 * the switch sends false.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class TurnOnVideoSelfListener(private val dialog: MeetingControlBottomSheet) : CompoundButton.OnCheckedChangeListener{

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        dialog.meetingControlBottomPresenter.updateOption("turnOnVideoSelfEnabled", !isChecked)
    }


}
