/*
 * Row callbacks a presenter uses to show a contact's in-meeting and selection state.
 */
package com.evrebex.scorpion.teams.ui.contactmember

import com.evrebex.scorpion.teams.module.contacts.ContactsBean

interface ContactMemberView {
    fun bindMember(member: ContactsBean, isChecked: Boolean)
    fun setChecked(member: Boolean)
    fun changeChooseStatus(isCheck: Boolean)
}
