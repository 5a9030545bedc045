/*
 * Forwards the lock switch state unchanged to the presenter as the locked option, so checking it
 * sends true.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class LockedCheckListener(private val presenter: MeetingControlDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        presenter.presenter.updateOption("locked", isChecked)
    }
}
