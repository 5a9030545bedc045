/*
 * Pairs a device with its error result and delivers both together, unchanged, to onDeviceError of
 * whichever device listener it is invoked with.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxRet

internal class DeviceErrorAction(val deviceInfo: MaxDeviceInfo, val error: MaxRet) : (MediaApi.DeviceEventListener) -> Unit {
    override fun invoke(listener: MediaApi.DeviceEventListener) {
        listener.onDeviceError(deviceInfo, error)
    }
}
