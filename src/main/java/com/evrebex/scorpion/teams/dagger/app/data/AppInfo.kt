/*
 * Holds app-wide mutable state: plain flags and strings, plus flags kept in RxJava
 * BehaviorSubjects so that setting the property both stores the value and emits it. Each subject
 * starts with a default, so the getters' non-null reads always find a value, and a new subscriber
 * first receives the current value.
 */
package com.evrebex.scorpion.teams.dagger.app.data

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AppInfo {
    private val isConnectedSubject = BehaviorSubject.createDefault(false)
    var isConnected: Boolean = false
        set(value) {
            // The setter keeps the value in the backing field for reads and also pushes it to the
            // subject; the getter never reads the subject.
            field = value
            isConnectedSubject.onNext(value)
        }

    var isReady: Boolean = false

    var isLocked: Boolean = false

    private val isEnableOtaDssSubject = BehaviorSubject.createDefault(false)

    /**
     * Emits the current value on subscribe, then only when a set differs from the previous value,
     * so setting true twice in a row emits once.
     */
    val enableOtaDssStream: Observable<Boolean> = isEnableOtaDssSubject.distinctUntilChanged()

    var isEnableOtaDss: Boolean
        get() = isEnableOtaDssSubject.value!!
        set(value) = isEnableOtaDssSubject.onNext(value)

    private val isVoteFeatureEnableSubject = BehaviorSubject.createDefault(false)

    val voteFeatureEnableStream: Observable<Boolean> = isVoteFeatureEnableSubject.distinctUntilChanged()

    /**
     * Same pattern as the OTA flag: the property reads and writes the subject directly, with no
     * separate backing field.
     */
    var setVoteFeatureEnable: Boolean
        get() = isVoteFeatureEnableSubject.value!!
        set(value)  = isVoteFeatureEnableSubject.onNext(value)

    var isEnabledByDefault = true

    var deviceName = ""

    var accessCode = ""

    var pendingItems: ArrayList<String> = arrayListOf()

    var httpDnsIp: String = ""


    private val audioFocusStatusSubject = BehaviorSubject.createDefault(AudioFocusType.NONE)

    /**
     * Unlike the other streams this one has no distinctUntilChanged, so setting the same focus
     * type twice emits it twice.
     */
    val audioFocusStatusStream: Observable<AudioFocusType> = audioFocusStatusSubject

    var audioFocusStatus: AudioFocusType
        get() = audioFocusStatusSubject.value!!
        set(value) {
            audioFocusStatusSubject.onNext(value)
        }

    /**
     * Returns true only for PHONE, PHONE_CALL_STATE_RING, VOIP and OTHER_APP; NONE and any other
     * type give false, and each call logs the status at warn level.
     */
    fun isAudioFocusIsSeized(): Boolean {
        Logger.warn("AppInfo", "isAudioFocusIsSeized audioFocusStatus $audioFocusStatus")
        return audioFocusStatus == AudioFocusType.PHONE
                || audioFocusStatus == AudioFocusType.PHONE_CALL_STATE_RING
                || audioFocusStatus == AudioFocusType.VOIP
                || audioFocusStatus == AudioFocusType.OTHER_APP
    }

    /**
     * Returns this same instance, not a copy.
     */
    fun self(): AppInfo = this


    companion object
}
