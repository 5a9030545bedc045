/*
 * Logs each change of the search-contact-list-view flag and passes the flag unchanged to the
 * presenter's showNextFragment.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class SearchContactListViewObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(showSearchContactListView: Boolean) =
        onShowSearchContactListViewChanged(showSearchContactListView)

    fun onShowSearchContactListViewChanged(showSearchContactListView: Boolean) {
        Logger.warn("MeetingPresenter", "meetingViewConfig showSearchContactListView $showSearchContactListView")
        presenter.showNextFragment(showSearchContactListView)
    }
}
