package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger

internal class RecordStatusObserver(
    private val presenter: TopMenuPresenter,
) : (Boolean) -> Unit {
    /**
     * The recording indicator is shown exactly when recordStatus is true.
     */
    override fun invoke(recordStatus: Boolean) {
        Logger.verbose("TopMenuPresenter", "recordStatus $recordStatus ")
        presenter.view?.setRecordingShown(recordStatus)
    }
}
