/*
 * Logs each change of the contact-list-view flag and passes the flag unchanged to the presenter's
 * showNextFragment.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class ContactListViewObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(showContactListView: Boolean) = onShowContactListViewChanged(showContactListView)

    fun onShowContactListViewChanged(showContactListView: Boolean) {
        Logger.warn("MeetingPresenter", "meetingViewConfig showContactListView $showContactListView")
        presenter.showNextFragment(showContactListView)
    }
}
