/*
 * Tracks the speaker mode in a BehaviorSubject seeded with SPEAKER_PHONE, plus a Boolean status
 * stream seeded false; speakerOn and speakerType are plain fields that no stream reflects.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import com.fenranor.maxme.model.MaxSpeakerType

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AudioModeManager {
    companion object

    /**
     * Non-null because the subject is created with a default.
     */
    val audioMode: MaxSpeakerType
        get() = audioModeSubject.value!!

    private val audioModeSubject: BehaviorSubject<MaxSpeakerType> =
        BehaviorSubject.createDefault(MaxSpeakerType.SPEAKER_PHONE)
    /**
     * New subscribers get the current mode first, and repeated equal values are dropped.
     */
    val audioModeObservable: Observable<MaxSpeakerType> =
        audioModeSubject.distinctUntilChanged()

    var speakerType = MaxSpeakerType.NONE

    fun setAudioMode(value: MaxSpeakerType) {
        audioModeSubject.onNext(value)
    }

    private var speakerOn = false

    private val statusSubject = BehaviorSubject.createDefault(false)
    val statusObservable: Observable<Boolean> = statusSubject

    fun publishStatus(status: Boolean) {
        statusSubject.onNext(status)
    }

    fun setSpeakerOn(status: Boolean) {
        speakerOn = status
    }

    fun getSpeakerOn() = speakerOn

    fun self(): AudioModeManager = this
}
