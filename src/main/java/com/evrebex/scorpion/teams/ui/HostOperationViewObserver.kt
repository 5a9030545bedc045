/*
 * Logs each change of the host-operation-view flag and passes the flag unchanged to the
 * presenter's showNextFragment.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class HostOperationViewObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(showHostOperationView: Boolean) = onShowHostOperationViewChanged(showHostOperationView)

    fun onShowHostOperationViewChanged(showHostOperationView: Boolean) {
        Logger.warn("MeetingPresenter", "meetingViewConfig showHostOperationView $showHostOperationView")
        presenter.showNextFragment(showHostOperationView)
    }
}
