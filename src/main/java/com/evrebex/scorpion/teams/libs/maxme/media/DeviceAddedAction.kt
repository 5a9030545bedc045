/*
 * Holds one added device so that each network listener it is applied to receives onDeviceAdded
 * with that device.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.model.MaxDeviceInfo

internal class DeviceAddedAction(val deviceInfo: MaxDeviceInfo) : (MediaApi.DeviceEventListener) -> Unit {
    override fun invoke(listener: MediaApi.DeviceEventListener) {
        listener.onDeviceAdded(deviceInfo)
    }
}
