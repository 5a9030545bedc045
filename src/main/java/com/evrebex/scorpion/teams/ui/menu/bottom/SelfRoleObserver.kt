/*
 * Sends each new self role to the view, then has the presenter recompute the button states for
 * that role.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

internal class SelfRoleObserver(
        private val presenter: BottomMenuPresenter
) : (IMeetingEngine.RoleInfo) -> Unit {
    override fun invoke(role: IMeetingEngine.RoleInfo) {
        Logger.verbose("BottomMenuPresenter", "selfMember role $role")
        presenter.view?.setSelfRole(role)
        presenter.updateButtonState()
    }
}
