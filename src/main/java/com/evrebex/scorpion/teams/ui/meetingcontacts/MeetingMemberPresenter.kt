/*
 * Presenter for the meeting member list: it invites the selected contacts into the current
 * meeting, pushes its stores and the live selection count to the view, and turns address-book
 * search results into contact beans. The injected stores are shared state that the presenter reads
 * and never replaces. Invites go through CallApi using the meeting number taken from the meeting
 * store. attachView must run before any view output appears, because every view call goes through
 * the nullable view field.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.call.service.CallApi
import com.evrebex.scorpion.teams.contact.service.ContactApi
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.libs.call.model.CallMemberInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

class MeetingMemberPresenter(private val mContext: Context, private val mMeetingViewConfig: MeetingViewState,
                             private val memberInfo: SessionMemberStore, private val mMeetingInfo: MeetingStateStore,
                             private val contactsInfo: ContactsInfo, private val netInfo: NetworkState,
                             private val callInfo: CallLimitStore,
                             private val callService: CallApi,
                             private val contactService: ContactApi) : MvpPresenter<MemberListView>() {


    /**
     * Set by attachView and cleared by detachView; every use goes through a safe call, so output
     * sent while no view is attached is dropped.
     */
    private var view: MemberListView? = null

    private fun isLocked(): Boolean {
        // Only an option value of exactly 1 counts as locked; a missing "locked" key yields null,
        // which counts as unlocked.
        val locked : Int? = mMeetingInfo.conferenceInfo.option["locked"] as Int?
        return locked != null && locked == 1
    }

    private fun isInviteAllowed(): Boolean {
        val me : MeetingMember? = mMeetingInfo.members.firstOrNull {
            it.isSelf
        }
        // The if-expression returns true from the function when there is no self member, so role
        // is only assigned when one was found.
        var role : IMeetingEngine.RoleInfo? = null
        role = if (me!=null){
            me.getRole()
        }else{
            return true
        }

        // A null role also allows inviting, so only a known role of type 3 is refused.
        return if (role!=null){
            // role type 3 may not invite into a locked meeting
            role.type != 3
        }else{
            true
        }
    }

    fun callMembers() {
        // The checks run in a fixed order: network first, then lock and role. Either failure shows
        // a toast and returns before hideAllViews, so the views stay open.
        if (!netInfo.isNetworkAvailable) {
            ToastManager.show(mContext, mContext.getString(R.string.network_fail), ToastManager.ToastPosition.CENTER)
            return
        }
        // Example: locked = 1 and the self member has role type 3, so isInviteAllowed is false and
        // the locked-meeting toast is shown.
        if (isLocked() && !isInviteAllowed()) {
            ToastManager.show(mContext, mContext.getString(R.string.tip_call_meeting_locked), ToastManager.ToastPosition.CENTER)
            return
        }
        if (memberInfo.selectedContacts.isNotEmpty()) {
            // Contacts with an empty _id are dropped and a null avatar becomes "". Example: 3
            // selected with one empty id gives 2 calls, and the toast reports 2, not 3.
            val inviterCalls = memberInfo.selectedContacts
                    .filter { it._id.isNotEmpty() }
                    .map { CallMemberInfo(it._id, it.displayName, it.avatar ?: "") }
            callService.addCalls(inviterCalls, mMeetingInfo.conferenceInfo.meetingNumber)
            ToastManager.show(mContext, mContext.getString(R.string.text_call_member, inviterCalls.size), ToastManager.ToastPosition.CENTER)
        }
        // Reached whenever both checks pass, even if nothing was selected and no call was placed.
        mMeetingViewConfig.hideAllViews()
    }

    fun hideMemberList() {
        Logger.warn("hideMeetingMemberList  ")
        mMeetingViewConfig.setShowSearchContactListView(false)
    }

    override fun attachView(view: MemberListView) {
        this.view = view
        this.view?.showMemberInfo(memberInfo)
        this.view?.showMeetingInfo(mMeetingInfo)
        this.view?.showContactsInfo(contactsInfo)
        this.view?.showCallInfo(callInfo)
        // Each emission of the selected-contacts stream is delivered on the main thread as a
        // count; detachView disposes this subscription through disposeBinder.
        bind(memberInfo.selectedContactsObservable.observeOn(AndroidSchedulers.mainThread())) { contactsBeans -> this.view?.showMemberCount(contactsBeans.size) }
    }

    override fun detachView(view: MemberListView) {
        // Clearing the view makes later search callbacks do nothing; the count updates are dropped.
        disposeBinder()
        this.view = null
    }

    fun setMemberListVisible(visible: Boolean) {
        mMeetingViewConfig.setShowSelectContactListView(visible)
    }

    /**
     * 获取最新的电话簿
     */
    fun searchMembers(keyword: String, page: Int) {

        // A null address book still produces a call to showContacts with an empty list. Devices
        // are added before staffs, and duplicates are not removed.
        contactService.getAddressBooks(keyword, page) { addressBook ->
            val result = arrayListOf<ContactsBean>()
            if (addressBook != null) {
                val devices = addressBook.devices
                if (devices != null) {
                    for (device in devices) {
                        // Lookup order for each device: known contacts first, then the current
                        // selection (both matched on _id), and only then a new bean built from the
                        // device fields.
                        var insideContacts= contactsInfo.getContacts().find{it._id==device.deviceId}

                        if(insideContacts==null){
                            insideContacts=memberInfo.selectedContacts.find{it._id==device.deviceId}
                        }

                        if(insideContacts==null){
                            insideContacts=ContactsBean()
                            insideContacts.displayName=device.name
                            insideContacts._id=device.deviceId
                            insideContacts.systemId=device.terminalNo
                            insideContacts.type=device.type
                        }
                        result.add(insideContacts)


                    }
                }
                val staffs = addressBook.staffs
                if (staffs != null) {
                    for (staff in staffs) {
                        // Staff entries follow the same lookup order, matched on userId; a new
                        // bean also carries the staff id, avatar, department and job title.
                        var insideContacts= contactsInfo.getContacts().find{it._id==staff.userId}

                        if(insideContacts==null){
                            insideContacts= memberInfo.selectedContacts.find{it._id==staff.userId}
                        }

                        if(insideContacts==null){
                            insideContacts=ContactsBean()
                            insideContacts.displayName=staff.displayName
                            insideContacts._id=staff.userId
                            insideContacts.staffId=staff.staffId
                            insideContacts.avatar=staff.avatar
                            insideContacts.department=staff.department
                            insideContacts.jobTitle=staff.jobTitle

                        }

                        result.add(insideContacts)


                    }

                }
            }
            view?.showContacts(result)


        }

    }


}
