/*
 * Holds the desktop-share publish state, which starts at IDLE. Observers see only changes, and
 * currentPublishState reads the latest value directly.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class DesktopShareStore {
    private val publishStateSubject = BehaviorSubject.createDefault(DesktopShareState.IDLE)
    val publishState: Observable<DesktopShareState> = publishStateSubject.distinctUntilChanged()

    val currentPublishState: DesktopShareState
        get() = publishStateSubject.value!!

    fun setPublishState(state: DesktopShareState) {
        // Setting the same state twice in a row notifies no publishState subscriber.
        publishStateSubject.onNext(state)
    }

    fun instance(): DesktopShareStore = this
}
