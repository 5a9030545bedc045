/*
 * Picks a new speaker when the removed device was the speaker currently in use.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxDeviceType
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo

internal class DeviceRemovedAction(
    private val service: MeetingDeviceStateServiceImpl,
    private val deviceInfo: MaxDeviceInfo
) : () -> Unit {
    override fun invoke() {
        // A speaker info is rebuilt from the guid so that its sub type can be compared with the
        // current audio mode. Any other sub type leaves routing as it is.
        if (deviceInfo.type == MaxDeviceType.DEVICE_TYPE_SPEAKER) {
            val device = MaxSpeakerDeviceInfo(deviceInfo.guid)
            Logger.warn(
                "MeetingDeviceStateServiceImpl",
                "onDeviceRemoved device subType ${device.subType} current mode ${service.audioInfo.audioMode}"
            )
            if (service.audioInfo.audioMode == device.subType) {
                service.autoSelectSpeaker()
            }
        }
    }
}
