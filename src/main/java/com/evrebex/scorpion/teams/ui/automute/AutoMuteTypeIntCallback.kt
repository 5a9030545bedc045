/*
 * Logs an integer auto-mute level and shows it on the view's auto-mute switch, doing nothing
 * visible without a view.
 */
package com.evrebex.scorpion.teams.ui.automute

import com.synevel.logger.Logger

class AutoMuteTypeIntCallback(private val owner: MeetingControlBottomPresenter) : (Int?) -> Unit {

    override fun invoke(typeLevel: Int?) {
        onAutoMuteTypeChanged(typeLevel)
    }

    fun onAutoMuteTypeChanged(typeLevel: Int?) {
        Logger.verbose("MeetingControlBottomPresenter", "meetingInfo autoMuteTypeOption $typeLevel")
        // Only level 1 checks the switch; 0, 2 or null unchecks it.
        owner.view?.setAutoMuteChecked(typeLevel == 1)
    }
}
