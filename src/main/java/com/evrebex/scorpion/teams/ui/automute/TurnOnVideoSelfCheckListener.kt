/*
 * Forwards the video switch inverted as turnOnVideoSelfEnabled: checking it sends false,
 * unchecking it sends true.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class TurnOnVideoSelfCheckListener(private val presenter: MeetingControlDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        presenter.presenter.updateOption("turnOnVideoSelfEnabled", !isChecked)
    }
}
