/*
 * Keeps the meeting's session-member list, the contacts picked for selection, and the load state
 * of members who have not joined, each in a BehaviorSubject. Single-member add, remove and update
 * calls change the current list in place and report the change on separate publish streams, while
 * setSessionMembers and addUnJoinMembers emit a whole list. The fetched flag and the load type
 * decide which calls take effect, so they must be set before members are fed in. The selection is
 * handed out as copies and re-emitted as a fresh list after each change.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 会议成员管理
 */
class SessionMemberStore {

    /**
     * The single-member methods change this subject's list in place without a new emission, so
     * sessionMembersObservable subscribers see those edits only through the added, removed and
     * updated streams.
     */
    private val sessionMembersSubject = BehaviorSubject.createDefault(CopyOnWriteArrayList<SessionMember>())

    /**
     * PublishSubjects do not replay, so only subscribers present at the moment of a change receive
     * it.
     */
    private val unJoinMemberRemovedSubject = PublishSubject.create<SessionMember>()
    private val unJoinMemberRemovedObservable: Observable<SessionMember> = unJoinMemberRemovedSubject


    private val unJoinMemberAddedSubject = PublishSubject.create<SessionMember>()
    private val unJoinMemberAddedObservable: Observable<SessionMember> = unJoinMemberAddedSubject

    private val unJoinMemberUpdatedSubject = PublishSubject.create<SessionMember>()
    private val unJoinMemberUpdatedObservable: Observable<SessionMember> = unJoinMemberUpdatedSubject

    private val selectedContactsSubject = BehaviorSubject.createDefault(arrayListOf<ContactsBean>())

    private val unJoinLoadTypeSubject = BehaviorSubject.createDefault(LoadState.LOADING)

    /**
     * 未加入的成员列表数据获取
     */
    private val unJoinDataFetchedSubject = BehaviorSubject.createDefault(false)

    /**
     * 未加入成员总数
     */
    private val unJoinTotalSubject = BehaviorSubject.createDefault(0)

    fun setSessionMembers(value: CopyOnWriteArrayList<SessionMember>) {
        sessionMembersSubject.onNext(value)
    }

    /**
     * Ignored until the fetched flag is set; the removed stream fires only if the list actually
     * held an equal member.
     */
    fun removeUnJoinMember(member: SessionMember) {
        Logger.warn(TAG, "removeUnJoinMember member ${member} isGetUnJoinData ${isUnJoinDataFetched} total ${unJoinTotal}")
        if (!isUnJoinDataFetched) return
        if (sessionMembers.remove(member)) unJoinMemberRemovedSubject.onNext(member)
    }

    /**
     * Matches by id and applies only newer data: with a stored updatedTime of 100, an incoming 100
     * is dropped, while an incoming 101 copies its fields onto the stored object. The updated
     * stream carries the incoming member, not the stored instance.
     */
    fun updateUnJoinMember(member: SessionMember) {
        Logger.warn(TAG, "updateUnJoinMemberState member: $member isGetUnJoinData $isUnJoinDataFetched")
        if (!isUnJoinDataFetched) return
        val updateMember = sessionMembers.find { it.id == member.id }
        if (updateMember != null) {
            if (updateMember.updatedTime >= member.updatedTime) return
            updateMember.absentReason = member.absentReason
            updateMember.status = member.status
            updateMember.updatedTime = member.updatedTime
            updateMember.nickname = member.nickname
            updateMember.avatar = member.avatar
            updateMember.inviter = member.inviter
            Logger.verbose("updateUnJoinMemberState updateMember: $updateMember")
            unJoinMemberUpdatedSubject.onNext(member)
        }
    }

    /**
     * 未加入成员变化
     */
    val unJoinMemberAdded get() = unJoinMemberAddedObservable
    val unJoinMemberRemoved get() = unJoinMemberRemovedObservable
    val unJoinMemberUpdated get() = unJoinMemberUpdatedObservable
    val sessionMembers get() = sessionMembersSubject.value!!
    val sessionMembersObservable: Observable<CopyOnWriteArrayList<SessionMember>> get() = sessionMembersSubject
    val unJoinLoadTypeObservable get() = unJoinLoadTypeSubject.distinctUntilChanged()
    val unJoinTotalObservable get() = unJoinTotalSubject.distinctUntilChanged()
    val unJoinDataFetchedObservable get() = unJoinDataFetchedSubject.distinctUntilChanged()


    /**
     * Setting the flag and the total emits through their subjects, but the member list is cleared
     * in place with no emission on sessionMembersObservable.
     */
    fun resetUnJoinData() {
        Logger.warn(TAG, "resetUnJoinData")
        isUnJoinDataFetched = false
        unJoinTotal = 0
        sessionMembers.clear()
    }

    /**
     * Gated on load type ALL rather than on the fetched flag; a known id goes to
     * updateUnJoinMember, which still needs the fetched flag.
     */
    fun addUnJoinMember(member: SessionMember) {
        Logger.warn(TAG, "addUnJoinMember member: $member sessionMembers: $sessionMembers isGetUnJoinData $isUnJoinDataFetched total $unJoinTotal unJoinLoadType $unJoinLoadType")
        if (unJoinLoadType != LoadState.ALL) return
        val existMember = sessionMembers.find {
            it.id == member.id
        }
        if (existMember == null) {
            sessionMembers.add(member)
            unJoinMemberAddedSubject.onNext(member)
        } else {
            updateUnJoinMember(member)
        }
    }

    /**
     * Returns a copy, so editing the result does not change the stored selection.
     */
    val selectedContacts get() = ArrayList(selectedContactsSubject.value!!)
    val selectedContactsObservable: Observable<ArrayList<ContactsBean>> get() = selectedContactsSubject

    /**
     * 添加未加入成员
     */
    fun addUnJoinMembers(members: ArrayList<SessionMember>) {
        // Appends without checking ids, then emits a new copy that becomes the subject's value, so
        // later in-place edits act on that copy.
        Logger.warn(TAG, "addUnJoinMembers member: $members isGetUnJoinData $isUnJoinDataFetched isGetUnJoinData $isUnJoinDataFetched total $unJoinTotal")
        if (!isUnJoinDataFetched) return
        sessionMembers.addAll(members)
        val newMembers = CopyOnWriteArrayList(sessionMembers)
        sessionMembersSubject.onNext(newMembers)
    }

    /**
     * Looks up the _id in a copy. A new contact is checked, added to the stored list and followed
     * by a fresh list emission, while one already selected is only re-checked, with no emission.
     */
    fun addSelectMember(member: ContactsBean) {
        Logger.warn(TAG, "addSelectMember member: $member")
        val contactMember = selectedContacts.find { it._id == member._id }
        Logger.verbose("addSelectMember contactMember: $contactMember")
        if (contactMember == null) {
            Logger.verbose("addSelectMember member: $member")
            member.setIsChecked(true)
            selectedContactsSubject.value!!.add(member)
            val members = ArrayList(selectedContacts)
            selectedContactsSubject.onNext(members)
        } else {
            contactMember.setIsChecked(true)
        }
    }

    /**
     * Unchecks and removes the stored contact, then emits a fresh list; an unknown id does
     * nothing.
     */
    fun removeSelectMember(id: String) {
        val contactMember = selectedContacts.find { it._id == id }
        Logger.warn(TAG, "removeSelectMember id: $id contactMember: $contactMember")
        if (contactMember != null) {
            contactMember.setIsChecked(false)
            selectedContactsSubject.value!!.remove(contactMember)
            val members = ArrayList(selectedContacts)
            selectedContactsSubject.onNext(members)
        }
    }

    /**
     * When anything is selected, replaces the stored selection with a new empty list and emits it.
     */
    fun clearSelectMember() {
        Logger.warn(TAG, "clearSelectMember")
        if (selectedContacts.isNotEmpty()) {
            selectedContacts.clear()
            val contacts = arrayListOf<ContactsBean>()
            selectedContactsSubject.onNext(contacts)
        }
    }

    /**
     * Each assignment emits; the public observables filter out repeated values.
     */
    var unJoinLoadType: LoadState
        get() = unJoinLoadTypeSubject.value!!
        set(value) = unJoinLoadTypeSubject.onNext(value)

    var isUnJoinDataFetched: Boolean
        get() = unJoinDataFetchedSubject.value!!
        set(value) = unJoinDataFetchedSubject.onNext(value)

    var unJoinTotal: Int
        get() = unJoinTotalSubject.value!!
        set(value) = unJoinTotalSubject.onNext(value)

    /**
     * Returns this same object, not a copy.
     */
    fun instance(): SessionMemberStore = this

    companion object {
        private const val TAG = "MemberInfo"
    }
}
