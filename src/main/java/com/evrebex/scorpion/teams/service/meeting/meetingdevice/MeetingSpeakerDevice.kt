/*
 * Contract for a managed service that lists the available speaker devices and applies a chosen
 * speaker type and device.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import com.evrebex.scorpion.teams.common.ManagedService
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo
import com.fenranor.maxme.model.MaxSpeakerType

interface MeetingSpeakerDevice : ManagedService {

    val speakerDevices: Array<MaxSpeakerDeviceInfo>

    fun applySpeakerConfig(speakerType: MaxSpeakerType, deviceId: String, isAutoAdjust: Boolean, isFirstInit: Boolean)

}
