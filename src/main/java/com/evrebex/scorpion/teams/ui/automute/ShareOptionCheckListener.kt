/*
 * Forwards the share switch state unchanged to the presenter as shareOption, so checking it sends
 * true.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class ShareOptionCheckListener(private val presenter: MeetingControlDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        presenter.presenter.updateOption("shareOption", isChecked)
    }
}
