/*
 * Passes the active video's first-frame rendered flag straight to the view and logs the active
 * audio user's uid with it; when no view is attached the flag is dropped.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.synevel.logger.Logger

internal class ActiveVideoFirstFrameHandler(
    private val presenter: VideoItemPresenter,
) : (Boolean) -> Unit {
    override fun invoke(rendered: Boolean) {
        onActiveVideoFirstFrameRendered(rendered)
    }

    fun onActiveVideoFirstFrameRendered(rendered: Boolean) {
        Logger.verbose("activeVideoFirstFrameRendered rendered $rendered uid ${presenter.meetingInfo.activeAudioUserUid} ")
        presenter.view?.onFirstFrameRendered(rendered)
    }
}
