/*
 * Forwards the local video state to the view, along with whether the content mode was AUTO_OPEN.
 * When video turns on, it resets that mode to NORMAL.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.synevel.logger.Logger

internal class LocalVideoObserver(
        private val presenter: BottomMenuPresenter
) : (Boolean) -> Unit {
    override fun invoke(localVideoState: Boolean) {
        Logger.verbose("BottomMenuPresenter", "selfConfig localVideoState $localVideoState requestOpenLocalVideo ${presenter.selfConfig.getContentStatus()}")

        presenter.view?.setLocalVideoState(
                localVideoState,
                presenter.selfConfig.getContentStatus() == OpenMode.AUTO_OPEN
        )

        //收到开启时清理自动开启的配置值
        if (localVideoState && presenter.selfConfig.getContentStatus() == OpenMode.AUTO_OPEN) {
            presenter.selfConfig.setContentStatus(OpenMode.NORMAL)
        }
    }
}
