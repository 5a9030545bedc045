/*
 * Logs each speaker-enabled change and passes it to the view without checking whether the shared
 * video is shown, unlike the audio handler.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

internal class SpeakerEnabledHandler(private val presenter: SelfVideoPresenter) {
    fun onSpeakerEnabled(speakerEnabled:Boolean){
        Logger.warn("SelfVideoPresenter", "member speakerEnabled $speakerEnabled")
        presenter.view?.setSpeakerEnabled(speakerEnabled)
    }
}
