/*
 * Takes each conference info update, logs its meeting number and shows that number on the
 * presenter's view when a view is attached.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

internal class ConferenceInfoObserver(
    private val presenter: TopMenuPresenter,
) : (IMeetingEngine.ConferenceInfo) -> Unit {
    override fun invoke(conferenceInfo: IMeetingEngine.ConferenceInfo) {
        Logger.verbose("TopMenuPresenter", "meetingNumber ${conferenceInfo.meetingNumber}")
        presenter.view?.setMeetingNumber(conferenceInfo.meetingNumber)
    }
}
