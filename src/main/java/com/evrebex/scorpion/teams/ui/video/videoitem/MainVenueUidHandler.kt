/*
 * Shows the main-venue label on this tile when the reported main venue uid matches the tile
 * member's uid.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.synevel.logger.Logger

internal class MainVenueUidHandler(
    private val presenter: VideoItemPresenter,
) : (String) -> Unit {
    override fun invoke(mainVenueUid: String) {
        onMainVenueUidChanged(mainVenueUid)
    }

    fun onMainVenueUidChanged(ric: String) {
        Logger.verbose("VideoItemPresenter", "meetingInfo mainVenueUid: $ric")
        // An empty uid always clears the label, even if the member's uid is also empty, and a null
        // member gives false.
        presenter.view?.setMainLabel(ric.isNotEmpty() && ric == presenter.getItemData().member?.uid)
    }
}
