/*
 * Logs the size of each emitted member list and shows that size as the member count. An empty list
 * shows zero, and with no view attached only the log happens.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.synevel.logger.Logger

internal class MemberCountObserver(private val presenter: BottomMenuPresenter) : (ArrayList<MeetingMember>) -> Unit {
    override fun invoke(members: ArrayList<MeetingMember>) {
        Logger.verbose("BottomMenuPresenter", "meetingInfo member list size ${members.size}")
        presenter.view?.setMemberNumber(members.size)
    }
}
