/*
 * Forwards the unmute switch inverted as unmuteSelfEnabled: checking it sends false, unchecking it
 * sends true.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class UnmuteSelfCheckListener(private val presenter: MeetingControlDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        presenter.presenter.updateOption("unmuteSelfEnabled", !isChecked)
    }
}
