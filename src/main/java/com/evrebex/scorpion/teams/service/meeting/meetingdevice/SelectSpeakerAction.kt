/*
 * Asks the media engine to switch to a given speaker and records the resulting audio type in the
 * service. A zero code records the requested type. On failure, a toast is shown when showError is
 * set; otherwise the service falls back to whatever type the engine now reports.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxSpeakerType

internal class SelectSpeakerAction(
    private val service: MeetingDeviceStateServiceImpl,
    private val speakerGuid: String,
    private val speakerType: MaxSpeakerType,
    private val isShowToast: Boolean,
    private val showError: Boolean
) : () -> Unit {
    override fun invoke() {
        val selectResult = service.mediaEngine.selectSpeaker(speakerGuid)
        Logger.warn("MeetingDeviceStateServiceImpl", "selectSpeaker code $selectResult")
        when {
            selectResult == 0 -> {
                // On success the requested type is stored, and the caller's toast choice is passed
                // through.
                service.setAudioType(speakerType, true, isShowToast)
            }

            // With showError set, the failed switch is only reported, and the stored audio type
            // stays unchanged.
            showError -> {
                // engine code 11000 gets its own failure tip
                val message = if (selectResult == 11000) {
                    service.context.getString(R.string.tip_change_audio_mode_fail)
                } else {
                    service.context.getString(R.string.tip_change_audio_mode_error)
                }

                ToastManager.show(
                    service.context,
                    message,
                    ToastManager.ToastPosition.CENTER
                )
            }

            else -> {
                // Pending focus work is cancelled before the engine's current type is read and
                // recorded, so the stored type matches the real route after a failed switch.
                service.focusDisposable?.dispose()
                val currentType = service.mediaEngine.getSpeakerType()
                Logger.warn(
                    "MeetingDeviceStateServiceImpl",
                    "selectSpeaker currentType $currentType lastAudioMode ${service.audioInfo.speakerType}"
                )
                // A switch to EARPIECE that differs from the last mode is toasted only while the
                // app is in front; other types are recorded without a toast.
                if (currentType != service.audioInfo.speakerType && currentType == MaxSpeakerType.EARPIECE) {
                    service.setAudioType(currentType, true, service.contextModule.isForeground)
                } else {
                    service.setAudioType(currentType, true, false)
                }
            }
        }
    }
}
