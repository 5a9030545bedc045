/*
 * Reapplies the current speaker type, without saving the mode or showing a toast, whenever the
 * removed device is a speaker. Other device types are ignored.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxDeviceType

internal class SpeakerRemovedAction(
    private val service: MeetingDeviceStateServiceImpl,
    private val deviceInfo: MaxDeviceInfo
) : () -> Unit {
    override fun invoke() {
        if (deviceInfo.type == MaxDeviceType.DEVICE_TYPE_SPEAKER) {
            service.applyCurrentSpeakerType(isSaveAudioMode = false, isShowToast = false)
        }
    }
}
