/*
 * Callback for a change of the local member's role. While holding the presenter's lock, it
 * refreshes pages when a main venue uid is set, the role type is 3 and the current page is not
 * page 0. Scroll state is updated in every case.
 */
package com.evrebex.scorpion.teams.ui.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

internal class RoleChangeHandler(private val presenter: VideoFragmentPresenter) :
    (IMeetingEngine.RoleInfo) -> Unit {
    override fun invoke(role: IMeetingEngine.RoleInfo) {
        Logger.verbose(
            "VideoFragmentPresenter",
            "selfMember role: $role"
                    + " mainVenueUid: ${presenter.mMeetingInfo.mainVenueUid}"
        )
        synchronized(presenter) {
            val mainVenueUid = presenter.mMeetingInfo.mainVenueUid

            if (!mainVenueUid.isNullOrEmpty() && role.type == 3) {
                if (presenter.currentPageIndex != 0) {
                    presenter.refreshPages()
                }
            }
            presenter.view?.updateScrollEnabled()
        }
    }
}
