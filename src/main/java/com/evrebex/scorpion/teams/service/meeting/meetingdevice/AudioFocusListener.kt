/*
 * Reroutes meeting audio whenever an AudioFocusType change arrives. While the app info reports
 * audio focus as seized, the current speaker type is reapplied, but only in the foreground.
 * Otherwise the IDLE, GAIN and RESERVERD types restore the last audio mode through the service.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.synevel.logger.Logger

internal class AudioFocusListener(
    private val service: MeetingDeviceStateServiceImpl
) : (AudioFocusType) -> Unit {
    override fun invoke(audioFocusType: AudioFocusType) {
        onAudioFocusChanged(audioFocusType)
    }

    fun onAudioFocusChanged(audioFocusType: AudioFocusType){
        Logger.warn(
            "MeetingDeviceStateServiceImpl",
            "appInfo audioFocusStatus $audioFocusType isInAppFront ${service.contextModule.isForeground}"
        )
        // Seized focus takes precedence, so even GAIN does not restore the last mode while it
        // holds.
        if (service.appInfo.isAudioFocusIsSeized()) {
            if (service.contextModule.isForeground) {
                service.applyCurrentSpeakerType(
                    isSaveAudioMode = false,
                    isShowToast = false
                )
            }
        } else if (audioFocusType == AudioFocusType.PHONE_CALL_STATE_IDLE ||
            audioFocusType == AudioFocusType.GAIN ||
            audioFocusType == AudioFocusType.RESERVERD
        ) {
            service.setLastAudioMode()
        }
    }
}
