/*
 * Groups notification payloads: platform logout, platform login and login anomaly events, each
 * storing a raw platform int that is mapped to Platform on read, plus a log entry.
 */
package com.renvivex.imsdk.common.notify

import com.renvivex.imsdk.common.Platform
import com.renvivex.library.mc.common.json.JsonBean

class NotifyData {

    data class PlatformLogout(val appid: String?, val code: Int, val platform: Int, val reason: String?, val uid: String?) : JsonBean() {
        /**
         * Recomputed on every access through Platform.valueOf; it is not a constructor field, so
         * data-class equality and copy ignore it.
         */
        val platformType: Platform
            get() = Platform.valueOf(platform)
    }

    data class PlatformLogin(val appid: String?, val platform: Int, val uid: String?, val protocol: String?, val extras: Any?) : JsonBean() {
        val platformType: Platform
            get() = Platform.valueOf(platform)
    }

    data class LoginAnomaly(val platform: Int, val reason: String?) : JsonBean() {
        val platformType: Platform
            get() = Platform.valueOf(platform)
    }

    /**
     * Plain class rather than a data class, so it has no generated equals, hashCode or copy.
     */
    class LogInfo(val severity: Int, val content: String) : JsonBean()
}
