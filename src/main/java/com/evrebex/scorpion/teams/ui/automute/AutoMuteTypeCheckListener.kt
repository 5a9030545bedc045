/*
 * Forwards the auto-mute switch state unchanged to the presenter as the autoMuteType option, so
 * checking it sends true.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class AutoMuteTypeCheckListener(private val presenter: MeetingControlDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        presenter.presenter.updateOption("autoMuteType", isChecked)
    }
}
