/*
 * Mirrors the media engine's audio focus changes into appInfo.audioFocusStatus. The service adds
 * itself as a media event listener when it starts and removes itself when it stops, so callbacks
 * only arrive between those two calls. Each callback maps the engine's focus change type onto an
 * AudioFocusType and logs the old and new status.
 */
package com.evrebex.scorpion.teams.audio.di

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxAudioFocusChangedType
import java.util.concurrent.ScheduledExecutorService

class MaxMeAudioFocusService(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val mediaEngine: MediaApi,
    private val appInfo: AppInfo
) : ObservableService(workerThread, serviceThread), MediaApi.MediaEventListener {


    override fun startServices() {
        mediaEngine.addMediaEventListener(this)
    }

    override fun onStop(reason: Int) {
        mediaEngine.removeMediaEventListener(this)
    }

    /**
     * The mapping is one to one but renamed in places. For example, RECORD becomes OTHER_APP,
     * PHONE_RING becomes PHONE_CALL_STATE_RING and PHONE_END becomes PHONE_CALL_STATE_IDLE.
     */
    override fun onAudioDeviceFocusUpdate(focusChange: MaxAudioFocusChangedType) {
        Logger.warn(TAG, "onAudioDeviceFocusUpdate focusChange ${focusChange} old audioFocusStatus ${appInfo.audioFocusStatus}")
        when(focusChange){
            MaxAudioFocusChangedType.REGAIN -> appInfo.audioFocusStatus = AudioFocusType.GAIN
            MaxAudioFocusChangedType.PHONE -> appInfo.audioFocusStatus = AudioFocusType.PHONE
            MaxAudioFocusChangedType.RECORD -> appInfo.audioFocusStatus = AudioFocusType.OTHER_APP
            MaxAudioFocusChangedType.VOIP -> appInfo.audioFocusStatus = AudioFocusType.VOIP
            MaxAudioFocusChangedType.MEDIA -> appInfo.audioFocusStatus = AudioFocusType.MEDIA
            MaxAudioFocusChangedType.PHONE_RING -> appInfo.audioFocusStatus = AudioFocusType.PHONE_CALL_STATE_RING
            MaxAudioFocusChangedType.PHONE_END -> appInfo.audioFocusStatus = AudioFocusType.PHONE_CALL_STATE_IDLE
            MaxAudioFocusChangedType.RESERVERD -> appInfo.audioFocusStatus = AudioFocusType.RESERVERD
            else -> {}
        }
        Logger.warn(TAG, "new audioFocusStatus ${appInfo.audioFocusStatus}")
    }

    companion object {
        private const val TAG = "MaxMEService"
    }

}
