package com.evrebex.scorpion.teams.ui.contacts

import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.ui.base.BaseView

/**
 * Screen contract for the contact member list. Each call replaces what that part of the screen
 * shows. MemberListFragment implements it and returns itself from getMvpView.
 */
interface MemberListView : BaseView {
    fun showSelectedCount(count: Int)
    fun showMembers(list: ArrayList<ContactsBean>)
    fun showSideBarLetters(list: ArrayList<String>)
    fun showMemberInfo(memberInfo: SessionMemberStore)
    fun showMeetingInfo(meetingInfo: MeetingStateStore)
    fun showContactsInfo(contactsInfo: ContactsInfo)
    fun showCallInfo(callInfo: CallLimitStore)
}
