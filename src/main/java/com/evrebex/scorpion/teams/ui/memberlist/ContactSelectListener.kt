/*
 * Callback through which a picker reports the one ContactsBean chosen.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.module.contacts.ContactsBean

interface ContactSelectListener {
    fun onContactSelected(contact: ContactsBean)
}
