package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger

internal class ShowAudioModeObserver(
    private val presenter: TopMenuPresenter,
) : (Boolean) -> Unit {
    /**
     * toggleToolbar is reached only while collapsed, so this observer only ever expands the
     * toolbar, never collapses it.
     */
    override fun invoke(isShowAudioMode: Boolean) {
        Logger.warn(
            "TopMenuPresenter",
            "is show audio mode change: $isShowAudioMode showToolbar: ${presenter.mToolbarConfig.isToolbarShown()}",
        )
        // Bring the toolbar up when the audio mode panel is requested while it is collapsed
        if (isShowAudioMode && !presenter.mToolbarConfig.isToolbarShown()) {
            presenter.toggleToolbar()
        }
    }
}
