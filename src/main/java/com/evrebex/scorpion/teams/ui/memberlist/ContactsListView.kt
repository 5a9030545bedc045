/*
 * View contract, extending BaseView, that hands the screen an ArrayList of contacts to show.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.ui.base.BaseView

interface ContactsListView : BaseView {
    fun setContacts(contactsList: ArrayList<ContactsBean>)
}
