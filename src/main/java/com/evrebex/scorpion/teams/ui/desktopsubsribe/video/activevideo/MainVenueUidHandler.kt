/*
 * Shows the main-venue marker only when the new uid is non-empty and equals the current meeting
 * member's uid, so an empty uid always hides it.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo

import com.synevel.logger.Logger

internal class MainVenueUidHandler(val presenter: ActiveVideoPresenter) : (String) -> Unit {
    override fun invoke(uid: String) {
        Logger.warn(
            "ActiveVideoPresenter",
            "meetingInfo mainVenueUid $uid member uid ${presenter.meeting?.member?.uid}"
        )
        presenter.view?.let { it.setMainVenueVisible(uid.isNotEmpty() && uid == presenter.meeting?.member?.uid) }
    }
}
