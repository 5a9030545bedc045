/*
 * Sends the member's volume level to the view's mic meter, but only when audio is enabled and the
 * shared video is shown.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

internal class VolumeLevelHandler (private val presenter: SelfVideoPresenter){
    fun onVolumeLevel(volumeLevel: Int) {
        Logger.verbose(
            "SelfVideoPresenter",
            "member volumeLevel ${volumeLevel} showShareVideo ${presenter.desktopSubscribeInfo.currentShowShareVideo} audioEnabled ${presenter.meeting!!.member!!.isAudioEnabled()}"
        )
        // With audio disabled, the meter stays at its last level, even when a nonzero volume
        // arrives.
        if (presenter.meeting!!.member!!.isAudioEnabled() && presenter.desktopSubscribeInfo.currentShowShareVideo) {
            presenter.view?.setMicLevel(volumeLevel)
        }
    }
}
