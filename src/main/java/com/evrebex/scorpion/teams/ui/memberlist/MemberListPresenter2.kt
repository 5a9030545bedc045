/*
 * Connects the selected-contacts list view to the session member store. Attaching keeps the view
 * and binds the store's selected-contacts stream to a MembersUpdateAction for this presenter.
 * Detaching disposes that binding and drops the view. The meeting view state only receives the
 * show-list flag, and deselection goes straight to the store by contact id.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import io.reactivex.android.schedulers.AndroidSchedulers

class MemberListPresenter2(
    private val meetingViewConfig: MeetingViewState,
    private val memberInfo: SessionMemberStore
) :
    MvpPresenter<ContactsListView>() {

    var view: ContactsListView? = null

    override fun detachView(view: ContactsListView) {
        // The binding is disposed before the view reference is cleared, so stream updates stop
        // before the view goes away.
        disposeBinder()
        this.view = null
    }

    override fun attachView(view: ContactsListView) {
        this.view = view
        // Items are delivered on the Android main thread, which is where view updates have to
        // happen.
        memberInfo.selectedContactsObservable
            .observeOn(AndroidSchedulers.mainThread())
            .bind(MembersUpdateAction(this))
    }

    fun setMeetingViewEnabled(enabled: Boolean) {
        meetingViewConfig.setShowSelectContactListView(enabled)
    }

    /**
     * 取消选择与会联系人
     */
    fun selectMember(member: ContactsBean) {
        // Removal uses only the contact's _id, so any selected entry with that id is targeted,
        // whatever its other fields are.
        memberInfo.removeSelectMember(member._id)
    }

}
