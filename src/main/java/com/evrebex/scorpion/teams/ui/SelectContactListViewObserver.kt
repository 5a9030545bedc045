/*
 * Logs each change of the select-contact-list-view flag and passes the flag unchanged to the
 * presenter's showNextFragment.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class SelectContactListViewObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(showSelectContactListView: Boolean) =
        onShowSelectContactListViewChanged(showSelectContactListView)

    fun onShowSelectContactListViewChanged(showSelectContactListView: Boolean) {
        Logger.warn("MeetingPresenter", "meetingViewConfig showSelectContactListView $showSelectContactListView")
        presenter.showNextFragment(showSelectContactListView)
    }
}
