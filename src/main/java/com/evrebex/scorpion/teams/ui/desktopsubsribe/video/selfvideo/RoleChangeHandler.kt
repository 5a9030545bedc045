/*
 * Logs every change to the member's role and passes the RoleInfo unchanged to the view, skipping
 * the view when it is null.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

/**
 * 成员身份改变
 */
internal class RoleChangeHandler(private val presenter: SelfVideoPresenter) {
    fun onMemberRole(it: IMeetingEngine.RoleInfo) {
        Logger.warn("SelfVideoPresenter", "member role $it")
        presenter.view?.setRoleInfo(it)
    }
}
