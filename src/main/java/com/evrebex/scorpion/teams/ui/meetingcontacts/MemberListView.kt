/*
 * View contract for the member search screen; MemberSearchFragment implements each method, handing
 * contacts and stores to its list adapter and the count to a label.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts

import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.ui.base.BaseView

interface MemberListView: BaseView {

    /**
     * The fragment replaces the adapter's rows with this list.
     */
    fun showContacts(list:ArrayList<ContactsBean>)

    /**
     * The fragment formats this into the text_choose_member string.
     */
    fun showMemberCount(count:Int)

    fun showMemberInfo(memberInfo: SessionMemberStore)

    fun showMeetingInfo(meetingInfo: MeetingStateStore)

    fun showContactsInfo(contactsInfo: ContactsInfo)

    fun showCallInfo(callInfo: CallLimitStore)

}
