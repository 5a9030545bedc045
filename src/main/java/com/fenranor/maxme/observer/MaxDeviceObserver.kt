/*
 * Callbacks for a device being added, removed or failing; the error callback pairs the device with
 * a MaxRet code.
 */
package com.fenranor.maxme.observer

import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxRet

interface MaxDeviceObserver {

    fun onDeviceAdded(device: MaxDeviceInfo)

    fun onDeviceError(
        device: MaxDeviceInfo,
        errorCode: MaxRet
    )

    fun onDeviceRemoved(device: MaxDeviceInfo)
}
