/*
 * Forwards a member's video-enable flag to the view and logs it with the active audio user's uid;
 * when no view is attached the change is dropped.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.synevel.logger.Logger

internal class MemberVideoEnableHandler(
    private val presenter: VideoItemPresenter,
) : (Boolean) -> Unit {
    override fun invoke(videoEnable: Boolean) {
        onMemberVideoEnableChanged(videoEnable)
    }

    fun onMemberVideoEnableChanged(videoEnable: Boolean) {
        Logger.verbose("member activeAudioUserUid ${presenter.meetingInfo.activeAudioUserUid} video enable $videoEnable")
        presenter.view?.setVideoEnabled(videoEnable)
    }
}
