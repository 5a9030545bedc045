/*
 * Holds the screen-share state: the publisher uid, the share state, and the active and show-video
 * flags as Rx subjects, plus plain fields for index, sharing and video size. Each subject keeps
 * its latest value for the current* getters and for new subscribers.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ScreenShareStore {
    private val publisherUidSubject = BehaviorSubject.createDefault("")
    val publisherUid: Observable<String> = publisherUidSubject.distinctUntilChanged()

    val currentPublisherUid: String
        get() = publisherUidSubject.value!!

    /**
     * These start at -1 and false and are read and written directly, with no notification.
     */
    var shareIndex: Int = -1
    var sharing: Boolean = false

    fun setPublisherUid(uid: String) {
        publisherUidSubject.onNext(uid)
    }
    private val shareStateSubject = BehaviorSubject.createDefault(DesktopShareState.IDLE)
    /**
     * shareState and shareActive expose their subjects without distinctUntilChanged, so unlike
     * publisherUid and showShareVideo they pass on repeated values.
     */
    val shareState: Observable<DesktopShareState>
        get() = shareStateSubject
    val currentShareState: DesktopShareState
        get() = shareStateSubject.value!!
    fun setShareState(state: DesktopShareState) {
        shareStateSubject.onNext(state)
    }

    private val shareActiveSubject = BehaviorSubject.createDefault(false)
    val shareActive: Observable<Boolean>
        get() = shareActiveSubject
    fun setShareActive(value: Boolean) {
        this.shareActiveSubject.onNext(value)
    }

    /**
     * The custom setters only assign, so size changes notify nobody.
     */
    var videoWidth: Int = -1
        set(value) {
            field = value
        }
    var videoHeight: Int = -1
        set(value) {
            field = value
        }
    private var shareScaleX: Float = -1f
    private var shareScaleY: Float = -1f

    private val showShareVideoSubject = BehaviorSubject.createDefault(true)
    val showShareVideo: Observable<Boolean> = showShareVideoSubject.distinctUntilChanged()
    val currentShowShareVideo: Boolean
        get() = showShareVideoSubject.value!!
    fun setShowShareVideo(value: Boolean) {
        showShareVideoSubject.onNext(value)
    }

    fun instance(): ScreenShareStore = this
}
