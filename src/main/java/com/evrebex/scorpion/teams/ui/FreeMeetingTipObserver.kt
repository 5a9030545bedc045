/*
 * Sets the free-meeting tip's visibility whenever the free-meeting flag changes.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class FreeMeetingTipObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(isFreeMeeting: Boolean) = onFreeMeetingChanged(isFreeMeeting)

    fun onFreeMeetingChanged(isFreeMeeting: Boolean) {
        Logger.warn(
            "MeetingPresenter",
            "meetingFreeTipShow meetingFree $isFreeMeeting self role type ${presenter.selfMember?.getRole()?.type} isFreeMeetingShowed ${presenter.meetingInfo.isFreeMeetingTipClosed}"
        )
        if (isFreeMeeting) {
            var visible = false
            // Only a member with role type 1 sees the tip, and only until the meeting info marks
            // it closed; a null self member or role counts as another type, so the tip stays
            // hidden.
            if (presenter.selfMember?.getRole()?.type == 1) {
                visible = !presenter.meetingInfo.isFreeMeetingTipClosed
            }
            presenter.view?.setFreeTipVisible(visible)
        } else {
            // Leaving free-meeting mode hides the tip for every role.
            presenter.view?.setFreeTipVisible(false)
        }
    }
}
