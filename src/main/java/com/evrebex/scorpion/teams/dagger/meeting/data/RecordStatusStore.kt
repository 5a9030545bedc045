/*
 * Holds the recording state, which starts at IDLE. It offers a synchronous current value and a
 * stream of changes.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class RecordStatusStore {
    private val recordStatusSubject = BehaviorSubject.createDefault(RecordingState.IDLE)

    val recordStatus: RecordingState
        get() = recordStatusSubject.value!!

    val recordStatusChanges: Observable<RecordingState>
        get() = recordStatusSubject.distinctUntilChanged()

    fun setRecordStatus(status: RecordingState) {
        recordStatusSubject.onNext(status)
    }

    fun instance(): RecordStatusStore = this
}
