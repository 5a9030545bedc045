/*
 * Keeps push settings taken from the init map, and the FCM preference also falls back to metadata.
 * PushCore.init calls init, and setVendorDeviceToken can replace the token later.
 */
package com.renvivex.library.push

import android.content.Context
import com.renvivex.library.mc.util.DeviceIdUtils
import com.renvivex.library.push.internal.PushLog

object PushConfig {
    @JvmStatic
    var channelName: String? = null
        private set

    @JvmStatic
    var isFcmFirst = false
        private set

    @JvmStatic
    var vendorDeviceToken: String? = null
        private set

    @JvmStatic
    var isOppoOwnChannel = true
        private set

    @JvmStatic
    fun setVendorDeviceToken(token: String?) {
        vendorDeviceToken = token
    }

    @JvmStatic
    fun init(context: Context, map: Map<String, String>?) {
        // Channel name and vendor token change only when their key is present, so a later init
        // without them keeps the earlier values.
        if (map?.containsKey("NOTIFICATION_CHANNEL_NAME") == true) {
            channelName = map["NOTIFICATION_CHANNEL_NAME"]
        }

        if (map?.containsKey("VENDOR_DEVICE_TOKEN") == true) {
            vendorDeviceToken = map["VENDOR_DEVICE_TOKEN"]
        }

        // The map value wins, then metadata, then false. A map value of "false" still overrides a
        // metadata value of "true".
        isFcmFirst = (map?.get("RENVIVEX_PUSH_FCM_FIRST")?.toBoolean()
            ?: DeviceIdUtils.getMetaData(context, "RENVIVEX_PUSH_FCM_FIRST")?.toString()?.toBoolean()
            ?: false)
            .also { PushLog.logInfo("Use FCM: $it") }

        // Read only from the map, and a missing key sets it back to true.
        isOppoOwnChannel = map?.get("KEY_OPPO_RENVIVEX_CHANNEL")?.toBoolean() ?: true
        PushLog.logInfo("Use acme Channel in oppo: $isOppoOwnChannel")
    }
}
