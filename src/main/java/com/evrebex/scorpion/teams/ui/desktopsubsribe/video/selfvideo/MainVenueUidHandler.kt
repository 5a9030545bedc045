/*
 * Logs each main-venue uid update and turns the main-venue mark in the view on or off.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

internal class MainVenueUidHandler(private val presenter: SelfVideoPresenter) {
    fun onMainVenueUid(it: String) {
        Logger.warn("SelfVideoPresenter", "meetingInfo mainVenueUid $it member uid ${presenter.meeting?.member?.uid}")
        // An empty uid, or a null meeting or member, gives false and hides the mark.
        presenter.view?.setMainVenueVisible(it.isNotEmpty() && it == presenter.meeting?.member?.uid)
    }
}
