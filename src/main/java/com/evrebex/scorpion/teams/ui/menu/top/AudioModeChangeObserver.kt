/*
 * Each report closes the view's open dialog; a true report while the toolbar is not shown also
 * calls toggleToolbar on the presenter.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger

internal class AudioModeChangeObserver(
    private val presenter: TopMenuPresenter,
) : (Boolean) -> Unit {
    override fun invoke(isAudioModeChange: Boolean) {
        Logger.warn("TopMenuPresenter", "is audio mode change: $isAudioModeChange")
        presenter.view?.dismissDialog()
        if (isAudioModeChange && !presenter.mToolbarConfig.isToolbarShown()) {
            presenter.toggleToolbar()
        }
    }
}
