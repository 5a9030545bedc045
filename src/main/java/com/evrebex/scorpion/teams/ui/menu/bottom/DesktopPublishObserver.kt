/*
 * Acts only on RESTART publish states: it restarts the desktop share when the presenter's
 * permission list allows it, and otherwise sets the state back to IDLE.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.synevel.logger.Logger

internal class DesktopPublishObserver(
        private val presenter: BottomMenuPresenter
) : (DesktopShareState) -> Unit {
    override fun invoke(desktopPublishState: DesktopShareState) {
        Logger.verbose("BottomMenuPresenter", "desktopPublishInfo publishState $desktopPublishState")

        if (desktopPublishState == DesktopShareState.RESTART) {
            //重新申请开启共享
            if (PermissionUtil.hasPermission(presenter.permissionList, "openShareEnable")) {
                presenter.startDesktopPublish()
            } else {
                // Without openShareEnable the state goes back to IDLE, so the RESTART does not
                // stay pending.
                presenter.desktopPublishInfo.setPublishState(DesktopShareState.IDLE)
            }
        }
    }
}
