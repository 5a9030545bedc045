package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

internal class MainVenueUidHandler(private val presenter: SelfVideoPresenter) {
    fun onMainVenueUid(it: String) {
        Logger.w("SelfVideoPresenter", "meetingInfo mainVenueUid $it member uid ${presenter.itemData?.member?.getUid()}")
        // An empty uid never matches, and a null member or uid also leaves this false.
        presenter.meeting?.isVisible = it.isNotEmpty() && it == presenter.itemData?.member?.getUid()
    }
}
