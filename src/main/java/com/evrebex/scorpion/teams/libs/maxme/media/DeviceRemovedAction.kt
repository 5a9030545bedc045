/*
 * Holds one removed device so that each device listener it is applied to receives onDeviceRemoved
 * with that device.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.model.MaxDeviceInfo

internal class DeviceRemovedAction(val deviceInfo: MaxDeviceInfo) : (MediaApi.DeviceEventListener) -> Unit {
    override fun invoke(listener: MediaApi.DeviceEventListener) {
        listener.onDeviceRemoved(deviceInfo)
    }
}
