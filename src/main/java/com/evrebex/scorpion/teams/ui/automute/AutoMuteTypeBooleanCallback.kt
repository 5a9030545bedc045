/*
 * Logs a boolean autoMuteType value and mirrors it onto the view's waiting-room switch; when the
 * presenter has no view, only the log happens.
 */
package com.evrebex.scorpion.teams.ui.automute

import com.synevel.logger.Logger

class AutoMuteTypeBooleanCallback(private val owner: MeetingControlBottomPresenter) : (Boolean) -> Unit {

    override fun invoke(optionValue: Boolean) {
        onAutoMuteTypeChanged(optionValue)
    }

    fun onAutoMuteTypeChanged(optionValue: Boolean) {
        Logger.verbose("MeetingControlBottomPresenter", "meetingInfo autoMuteTypeOption $optionValue")
        owner.view?.setWaitingRoomChecked(optionValue)
    }
}
