/*
 * Drives the in-meeting contact list screen. On attach it hands the view the shared stores,
 * requests the call limit for the meeting number, and forwards the selected-count, contact list
 * and sidebar-letter streams to the view on the main thread. The click handlers only flip
 * visibility flags on MeetingViewState, except for onCallMembersClick. That handler checks the
 * network and the lock and role rules, sends calls for the selected contacts, shows a toast with
 * the count and then hides every view.
 */
package com.evrebex.scorpion.teams.ui.contacts

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.call.service.CallApi
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.libs.call.model.CallMemberInfo
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

class ContactListPresenter(
        private val mContext: Context,
        private val mMeetingViewConfig: MeetingViewState,
        private val memberInfo: SessionMemberStore,
        private val contactsInfo: ContactsInfo,
        private val netInfo: NetworkState,
        private val mMeetingInfo: MeetingStateStore,
        private val callInfo: CallLimitStore,
        private val callService: CallApi
) : MvpPresenter<MemberListView>() {

    /**
     * Null between onDetached and the next onAttached, so stream callbacks that arrive in that gap
     * reach no view.
     */
    private var view: MemberListView? = null
    private var contactList: ArrayList<ContactsBean>? = null

    private val isMeetingLocked: Boolean
        get() {
            // Only an option entry equal to 1 counts as locked; a missing or different value reads
            // as unlocked.
            val locked = mMeetingInfo.conferenceInfo.option["locked"]
            return locked != null && locked == 1
        }

    // 自己的角色类型为 3 时不允许在锁定的会议中呼叫成员
    private val isMemberCallAllowed: Boolean
        get() {
            // Allowed when there is no self entry.
            mMeetingInfo.members.firstOrNull { it.isSelf }?.apply {
                // This return leaves the getter itself, not just the apply lambda, so a self entry
                // decides the result.
                getRole().apply {
                    return type != 3
                }
            }

            return true
        }

    fun onBackClick() {
        Logger.warn("contactListFragment back  ")
        mMeetingViewConfig.setShowContactListView(false)
    }

    fun onCallMembersClick() {
        // The checks run in order: no network, then a locked meeting where the self role may not
        // call, and each of these returns before views are hidden.
        if (!netInfo.isNetworkAvailable) {
            ToastManager.show(
                mContext, mContext.getString(R.string.network_fail),
                ToastManager.ToastPosition.CENTER
            )
            return
        } else if (isMeetingLocked && !isMemberCallAllowed) {
            ToastManager.show(
                mContext, mContext.getString(R.string.tip_call_meeting_locked),
                ToastManager.ToastPosition.CENTER
            )
            return
        } else if (memberInfo.selectedContacts.isNotEmpty()) {
            val contacts = memberInfo.selectedContacts

            // Filter out contacts with empty IDs
            val filteredContacts = contacts.filter { it._id.isNotEmpty() }

            val inviterCalls = ArrayList<CallMemberInfo>(filteredContacts.size)

            //遍历通讯录
            for (contact in filteredContacts) {
                val callMemberInfo = CallMemberInfo(
                    contact._id,
                    contact.displayName,
                    contact.avatar ?: ""
                )
                inviterCalls.add(callMemberInfo)
            }

            callService.addCalls(inviterCalls, mMeetingInfo.conferenceInfo.meetingNumber)
            val called = mContext.getString(R.string.text_call_member, inviterCalls.size)
            ToastManager.show(mContext, called, ToastManager.ToastPosition.CENTER)
        }
        // Runs after a call is sent and also when nothing is selected; only the two refusals above
        // skip it.
        mMeetingViewConfig.hideAllViews()
    }

    fun onSearchClick() {
        Logger.warn("showSearchContactListView  ")
        mMeetingViewConfig.setShowSearchContactListView(true)
    }

    fun setSelectContactListVisible(visible: Boolean) {
        mMeetingViewConfig.setShowSelectContactListView(visible)
    }

    override fun onDetached(view: MemberListView) {
        this.view = null
    }

    override fun onAttached(view: MemberListView) {
        this.view = view
        view.showMemberInfo(memberInfo)
        view.showMeetingInfo(mMeetingInfo)
        view.showContactsInfo(contactsInfo)
        view.showCallInfo(callInfo)
        // The call limit is requested again on every attach.
        callService.getCallLimit(mMeetingInfo.conferenceInfo.meetingNumber)

        memberInfo.selectedContactsObservable
            .observeOn(AndroidSchedulers.mainThread())
            .bind { contacts ->
                this.view?.showSelectedCount(contacts.size)
            }

        contactsInfo.getContactsObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .bind { contacts ->
                contactList = ArrayList(contacts)
                this.view?.showMembers(contactList!!)
            }

        contactsInfo.getDisplayNamesObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .bind { letters ->
                this.view?.showSideBarLetters(letters)
            }
    }

}
