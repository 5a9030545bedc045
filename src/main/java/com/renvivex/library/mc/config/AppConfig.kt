/*
 * Holds the message-center settings as process-wide state filled by load, which takes each key
 * from the caller map or else from DeviceIdUtils.getMetaData. load must run first: it demands an
 * app id and reassigns every field. setSession stores a session string, and getSessionCid returns
 * its third segment only while the second segment matches the loaded app id.
 */
package com.renvivex.library.mc.config

import android.content.Context
import android.text.TextUtils
import com.renvivex.library.mc.util.DeviceIdUtils
import com.renvivex.library.mc.util.RtmqLogger
import com.renvivex.library.mc.connection.MessageCenter

object AppConfig {

    /**
     * 应用证书，可在 AndroidManifests.xml 中通过 RENVIVEX_MC_APP_ID 字段进行配置
     */
    @JvmStatic
    var appId: String? = null
        private set

    /**
     * 鉴权ID
     * 可通过初始化接口或设置 AndroidManifests.xml 中的字段（ INIT_DID、INIT_UID、INIT_TOKEN、INIT_GUEST_ID ）进行配置；
     * 接口注入优先级高于 manifests 字段注入
     */
    var did: String? = null
        private set
    var uid: String? = null
        private set
    var token: String? = null
        private set
    var guestId: String? = null
        private set

    var deviceToken: String? = null
        private set

    private var deviceId: String? = null

    private var cidSession: String? = null

    /**
     * 接口域名，未配置时使用默认域名
     */
    @JvmStatic
    var domain: String? = null
        /**
         * A null field reads as the built-in default domain, but an empty string is kept, so only
         * a missing value selects the default.
         */
        private set
        get() {
            if (field == null) {
                return "mc.messaging.example"
            }
            return field
        }

    /**
     * 原始内容数据配置
     */
    @JvmStatic
    var rawData: String? = null
        private set

    /**
     * 系统平台标识
     */
    @JvmStatic
    var platformId: Int? = null
        private set

    /**
     * 强制数据配置
     */
    @JvmStatic
    var forceData: String? = null
        private set

    /**
     * 业务注入拓展字段
     */
    @JvmStatic
    var extras: String? = null
        private set

    /**
     * 是否静默未捕获的异常
     */
    private var silenceUncaughtException = false

    @JvmStatic
    fun getSessionCid(): String {
        val session = cidSession
        if (TextUtils.isEmpty(session)) {
            return ""
        }
        val split = session?.split("__")
        if (split == null || split.size < 3) {
            return ""
        }
        val appId = split[1]
        val cid = split[2]
        return if (appId == this.appId) {
            cid
        } else {
            ""
        }
    }

    @JvmStatic
    internal fun setSession(cid: String) {
        cidSession = "${cid}__${appId}__${getDeviceId(MessageCenter.getContext())}"
    }

    /**
     * 是否静默未捕获的异常
     */
    @JvmStatic
    fun isSilenceUncaughtException(): Boolean {
        return silenceUncaughtException
    }

    private fun readParam(map: Map<String, String>?, key: String): String? {
        // A caller map entry wins over the metadata value for the same key. The result is logged,
        // and non-null values of any key containing TOKEN, such as INIT_TOKEN or DEVICE_TOKEN, are
        // shown as ***.
        return (map?.get(key) ?: DeviceIdUtils.getMetaData(MessageCenter.getContext(), key)?.toString())
            .also { RtmqLogger.info("Set $key: ${if (it != null && key.contains("TOKEN")) "***" else it}") }
    }

    internal fun load(map: Map<String, String>?) {
        // A missing app id throws IllegalStateException before any other field changes, leaving
        // appId null. After that, a key absent from both sources resets its field to null.
        appId = readParam(map, "RENVIVEX_MC_APP_ID")

        if (appId == null) {
            throw IllegalStateException("No app id RENVIVEX_MC_APP_ID in AndroidManifests.xml")
        }

        did = readParam(map, "INIT_DID")
        uid = readParam(map, "INIT_UID")
        token = readParam(map, "INIT_TOKEN")
        guestId = readParam(map, "INIT_GUEST_ID")

        domain = readParam(map, "RENVIVEX_MC_DOMAIN")
        rawData = readParam(map, "RENVIVEX_MC_RAW_DATA")

        platformId = readParam(map, "RENVIVEX_MC_PLATFORM_ID")?.toIntOrNull()

        forceData = readParam(map, "RENVIVEX_MC_FORCE_DATA")
        extras = readParam(map, "RENVIVEX_MC_EXTRAS")

        // Only "true", in any letter case, enables it; any other text or a missing key gives
        // false.
        silenceUncaughtException = readParam(map, "SILENCE_UNCAUGHT_EXCEPTION")?.toBoolean() ?: false

        deviceId = readParam(map, "DEVICE_ID")
        deviceToken = readParam(map, "DEVICE_TOKEN")
    }

    fun getDeviceId(context: Context?): String {
        // A configured DEVICE_ID wins unless it is null or blank. Otherwise the id is fetched from
        // DeviceIdUtils on every call and is not stored here.
        var res = deviceId
        if (res.isNullOrBlank()) {
            res = DeviceIdUtils.getDeviceId(context)
        }
        return res
    }
}
