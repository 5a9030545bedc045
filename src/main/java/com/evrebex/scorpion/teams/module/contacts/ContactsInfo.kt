/*
 * Holds contact state in three RxJava BehaviorSubjects: a fetching flag that starts false, a
 * contact list that starts empty, and an index-letter list that starts empty. Setters push new
 * values, and each observable replays the latest value to every new subscriber. ContactsModule
 * listens to the fetching flag.
 */
package com.evrebex.scorpion.teams.module.contacts

import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ContactsInfo {

    private val fetchingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val fetchingObservable = fetchingSubject

    fun setContactsFetching(isFetching: Boolean) {
        Logger.verbose("ContactsInfo", "isGetContactsInfo: $isFetching")
        fetchingSubject.onNext(isFetching)
    }
    private val contactsSubject: BehaviorSubject<ArrayList<ContactsBean>> = BehaviorSubject.createDefault(arrayListOf())

    fun getContactsObservable(): Observable<ArrayList<ContactsBean>> = contactsSubject

    fun setContacts(list: ArrayList<ContactsBean>) {
        contactsSubject.onNext(list)
    }

    fun getFetchingObservable(): Observable<Boolean> = fetchingObservable

    fun getContacts(): ArrayList<ContactsBean> {
        // Returns a shallow copy, so callers can change the list without changing the subject's
        // value, but the beans inside are still shared.
        return ArrayList(contactsSubject.value!!)
    }

    private val displayNamesSubject: BehaviorSubject<ArrayList<String>> = BehaviorSubject.createDefault(arrayListOf())

    fun getDisplayNamesObservable(): Observable<ArrayList<String>> = displayNamesSubject

    fun setDisplayNames(list: ArrayList<String>) {
        displayNamesSubject.onNext(list)
    }

    /**
     * Matches by _id against the stored list. Checking an unknown member flags the bean that was
     * passed in instead. Unchecking an unknown member does nothing.
     */
    fun setContactChecked(member: ContactsBean, isChecked: Boolean) {
        val contactMember = getContacts().firstOrNull { it._id == member._id }
        Logger.verbose("setSelectContactMember member: $member contactMember: $contactMember")
        if (isChecked) {
            if (contactMember == null) {
                member.setIsChecked(true)
            } else {
                contactMember.setIsChecked(true)
            }
        } else {
            contactMember?.setIsChecked(false)
        }
    }

    fun getInstance(): ContactsInfo = this

    companion object
}
