/*
 * Shows the switch-camera control on the presenter's view only while local video is reported
 * enabled, logging each report.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger

internal class LocalVideoStateObserver(
    private val presenter: TopMenuPresenter,
) : (Boolean) -> Unit {
    override fun invoke(localVideoEnabled: Boolean) {
        Logger.verbose("TopMenuPresenter", "selfConfig localVideoState $localVideoEnabled")
        presenter.view?.setSwitchCameraShow(localVideoEnabled)
    }
}
