package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

internal class VolumeLevelHandler (private val presenter: SelfVideoPresenter){
    fun onVolumeLevel(volumeLevel: Int) {
        Logger.v(
            "SelfVideoPresenter",
            "member volumeLevel ${volumeLevel} showShareVideo ${presenter.desktopSubscribeInfo.showShareVideo} audioEnabled ${presenter.itemData!!.member!!.isAudioEnabled}"
        )
        // itemData and its member must be non-null, even for the log above. A level is applied
        // only while audio is enabled and share video shows.
        if (presenter.itemData!!.member!!.isAudioEnabled && presenter.desktopSubscribeInfo.showShareVideo) {
            presenter.meeting?.videoPosition = volumeLevel
        }
    }
}
