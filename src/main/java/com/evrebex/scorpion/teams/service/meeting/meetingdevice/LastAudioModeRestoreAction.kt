/*
 * Restores the last chosen speaker type in two steps: it first routes to the earpiece, then after
 * a delay selects the remembered speaker if that speaker is still enabled. Pending focus work is
 * cancelled first, and any earlier delayed restore is replaced, so only the newest restore runs.
 * When there is no enabled earpiece or remembered speaker, the service auto-selects a speaker
 * itself.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxSpeakerType
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class LastAudioModeRestoreAction(
    private val service: MeetingDeviceStateServiceImpl
) : () -> Unit {
    override fun invoke() {
        service.focusDisposable?.dispose()
        val speakerDevices = service.speakerDevices
        val earPieceSpeaker =
            speakerDevices.firstOrNull { it.subType == MaxSpeakerType.EARPIECE }
        if (earPieceSpeaker != null && earPieceSpeaker.isEnable) {
            Logger.verbose("MeetingDeviceStateServiceImpl", "setLastAudioMode select EARPIECE first")
            val guid = earPieceSpeaker.guid
            val code = service.mediaEngine.selectSpeaker(guid)
            Logger.verbose("MeetingDeviceStateServiceImpl", "setLastAudioMode selectSpeaker EARPIECE code $code")
            service.speakerDisposable?.dispose()
            // The 800 ms timer gives the engine time to settle on the earpiece before the device
            // list is read again. Disposing the old handle first keeps two restores from
            // overlapping.
            service.speakerDisposable = Observable.timer(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // Devices are read again rather than reusing the list from before the delay,
                    // so a speaker removed in the meantime is not picked.
                    val newSpeakerDevices = service.speakerDevices
                    val infoMaxSpeakerDeviceInfo = newSpeakerDevices
                        .firstOrNull { it.subType == service.audioInfo.speakerType }
                    Logger.warn(
                        "MeetingDeviceStateServiceImpl",
                        "setLastAudioMode speakerDeviceInfo isEnable ${infoMaxSpeakerDeviceInfo?.isEnable}"
                    )
                    if (infoMaxSpeakerDeviceInfo != null && infoMaxSpeakerDeviceInfo.isEnable) {
                        Logger.verbose("MeetingDeviceStateServiceImpl", "setLastAudioMode selectSpeaker lastAudioMode")
                        service.applySpeakerConfig(
                            infoMaxSpeakerDeviceInfo.subType,
                            infoMaxSpeakerDeviceInfo.guid,
                            false,
                            false
                        )
                    } else {
                        service.autoSelectSpeaker()
                    }
                }
        } else {
            service.autoSelectSpeaker()
        }
    }
}
