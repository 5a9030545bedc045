/*
 * Forwards the whiteboard switch state unchanged to the presenter as whiteBoardOption, so checking
 * it sends true.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.widget.CompoundButton

class WhiteBoardCheckListener(private val presenter: MeetingControlDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        presenter.presenter.updateOption("whiteBoardOption", isChecked)
    }
}
