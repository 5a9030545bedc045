/*
 * Declares the callbacks for audio events. They cover muting and unmuting one user or everyone,
 * audio device focus loss, regain and updates, the list of active audio uuids, speaker and
 * microphone volume, and unmute requests and their rejection. No method has a default body, so
 * every implementer must override all of them, and every callback returns Unit.
 */
package com.fenranor.maxme.observer

import com.fenranor.maxme.model.MaxAudioFocusChangedType

interface MaxAudioObserver {

    fun onAudioMuted(
        uuid: String,
        operatorUUID: String,
        operatorUserID: String,
        operatorNickname: String
    )

    fun onAudioUnmuted(
        uuid: String,
        operatorUUID: String,
        operatorUserID: String,
        operatorNickname: String
    )

    fun onAudioSpeakerMute(
        uuid: String,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String
    )

    fun onAudioSpeakerUnmute(
        uuid: String,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String
    )

    fun onAudioSpeakerMuteAll(
        excludeUuids: Array<String>,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String
    )

    fun onAudioSpeakerUnmuteAll(
        excludeUuids: Array<String>,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String
    )

    /**
     * Unlike the speaker mute-all callbacks above, which pass exclusions as an Array that may
     * repeat entries, this one passes the excluded uuids as a Set.
     */
    fun onAudioMutedAll(
        excludedUUIDs: Set<String>,
        operatorUUID: String,
        operatorUserID: String,
        operatorNickname: String
    )

    fun onAudioDeviceFocusLost(bLostByPhone: Boolean)

    fun onAudioDeviceFocusRegain()

    fun onAudioDeviceFocusUpdate(focusChange: MaxAudioFocusChangedType)

    fun onActiveAudios(uuids: Array<String>)

    fun onSpeakerVolume(uuid: String, volume: Int)

    fun onMicrophoneVolume(volume: Int)

    fun onRequestUnmuteMic(
        operationTime: Long,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String,
        autoAccept: Boolean
    )

    fun onRejectedUnmuteMic(operationTime: Long, fromUuid: String)
}
