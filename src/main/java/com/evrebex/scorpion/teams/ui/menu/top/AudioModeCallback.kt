/*
 * Logs each reported speaker type and forwards it to the presenter's view; when no view is
 * attached, only the log happens.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxSpeakerType

internal class AudioModeCallback(
    private val presenter: TopMenuPresenter,
) : (MaxSpeakerType) -> Unit {
    override fun invoke(audioMode: MaxSpeakerType) {
        Logger.warn("TopMenuPresenter", "audioInfo audioMode $audioMode ")
        presenter.view?.setSpeakerType(audioMode)
    }
}
