/*
 * Callback that forwards a changed contact list to the presenter's view through setContacts;
 * nothing happens while that view is null.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.module.contacts.ContactsBean

internal class MembersUpdateAction(private val presenter: MemberListPresenter2) :
    (ArrayList<ContactsBean>) -> Unit {
    private fun onMembersChanged(members: ArrayList<ContactsBean>) {
        this.presenter.view?.setContacts(members)
    }

    override fun invoke(members: ArrayList<ContactsBean>) {
        onMembersChanged(members)
    }
}
