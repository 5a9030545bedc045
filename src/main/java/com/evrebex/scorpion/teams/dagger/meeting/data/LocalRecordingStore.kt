/*
 * Tracks which member uids are recording locally and derives a flag that is true while that uid
 * list is non-empty. Every mutator ends by recomputing the flag.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class LocalRecordingStore {
    private val hasLocalRecordingSubject = BehaviorSubject.createDefault(false)

    val hasLocalRecording: Observable<Boolean>
        get() = hasLocalRecordingSubject.distinctUntilChanged()

    private fun refreshHasLocalRecording(){
        setHasLocalRecording(recordingUids.isNotEmpty())
    }

    fun setHasLocalRecording(value: Boolean) {
        hasLocalRecordingSubject.onNext(value)
    }

    private val recordingUidsSubject = BehaviorSubject.createDefault(arrayListOf<String>())

    fun setRecordingUids(uids: ArrayList<String>) {
        recordingUidsSubject.onNext(uids)
    }
    /**
     * Replaces the list with the uids of members whose isLocalRecord is set, then recomputes the
     * flag.
     */
    fun updateRecordingUids(members: ArrayList<MeetingMember>){
        setRecordingUids(
            members.filter { it.isLocalRecord }
                .map { it.uid } as ArrayList<String>
        )
        refreshHasLocalRecording()
    }


    val recordingUids: ArrayList<String>
        get() = recordingUidsSubject.value!!

    /**
     * Edits the live list in place, so recordingUidsSubject does not emit and only the derived
     * flag is refreshed.
     */
    fun setUidRecording(isRecording: Boolean, uid: String) {
        if (isRecording) {
            // The index check keeps a uid from being listed twice.
            if (recordingUids.indexOf(uid) < 0){
                recordingUids.add(uid)
            }
        }
        else {
            recordingUids.remove(uid)
        }
        refreshHasLocalRecording()
    }

    fun removeRecordingUid(uid: String) {
        recordingUids.remove(uid)
        refreshHasLocalRecording()
    }

    fun instance(): LocalRecordingStore = this
}
