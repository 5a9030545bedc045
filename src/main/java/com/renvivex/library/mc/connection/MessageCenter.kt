/*
 * Process-wide entry to the message connection. init keeps the application context and a debug
 * flag once. start loads config and then either reports an existing connection or connects the
 * Rtmq client with a JSON connect payload. Connection, data and native log events arriving through
 * ConnectionCallback go to the registered listeners and are re-sent as package-scoped broadcasts.
 * Broadcasts are silently skipped until init has set appContext. The listener lists are
 * copy-on-write, so adds and removes during a notification loop don't disturb it.
 */
package com.renvivex.library.mc.connection

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.renvivex.library.mc.config.AppConfig
import com.renvivex.library.mc.callback.MessageCallback
import com.renvivex.library.mc.callback.ResultCallback
import com.renvivex.library.mc.callback.StatusCallback
import com.renvivex.library.mc.util.DisconnectInfo
import com.renvivex.library.mc.util.DeviceIdUtils
import com.renvivex.library.mc.util.RtmqLogger
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object MessageCenter {
    private var packageName: String? = null

    private var appContext: Context? = null

    private val statusListeners = CopyOnWriteArrayList<StatusCallback>()
    private val connectionListeners = CopyOnWriteArrayList<ResultCallback>()
    private var dataListener: MessageCallback? = null
    private var debugMode = false

    @JvmStatic
    fun isInitialized(): Boolean {
        // appContext is set only by init, so this is true after the first init call.
        return appContext != null
    }

    @JvmStatic
    fun isConnected(): Boolean {
        return RtmqClient.getInstance().isConnected
    }

    @JvmStatic
    fun isDebugMode(): Boolean {
        return debugMode
    }

    @JvmStatic
    fun getContext(): Context? {
        return appContext
    }

    @JvmStatic
    fun disconnect() {
        RtmqClient.getInstance().exit()
    }

    @JvmStatic
    fun setHttpProtocolEnabled(enable: Boolean) {
        RtmqClient.getInstance().enableHttpProtocol(enable)
    }

    @JvmStatic
    fun init(context: Context) {
        // Only the first call takes effect; later calls with other contexts change nothing.
        if (isInitialized()) {
            return
        }
        this.packageName = context.packageName
        this.appContext = context.applicationContext

        // The manifest meta value becomes true only when it reads "true" in any case. For example,
        // "TRUE" gives true, while "1" or a missing entry gives false.
        debugMode = java.lang.Boolean.parseBoolean(
            DeviceIdUtils.getMetaData(
                appContext,
                "RENVIVEX_MC_DEBUG_MODE"
            )?.toString()
        )
        RtmqLogger.info("Use debug mode: $debugMode")
    }

    @JvmStatic
    fun getConnectData(context: Context, configureValues: Map<String, String>?): String {
        // Initializes and loads config like start, but only builds the payload and does not
        // connect.
        init(context)
        AppConfig.load(configureValues)

        return buildConnectInfo(context)
    }

    @JvmStatic
    fun start(context: Context, configureValues: Map<String, String>?) {
        init(context)
        AppConfig.load(configureValues)

        // An empty appId stops start before the crash handler is installed or any connection is
        // made.
        if (TextUtils.isEmpty(AppConfig.appId)) {
            RtmqLogger.error("RenvivexMessageCenter appId is empty!")
            return
        }

        installCrashHandler()

        // When already connected, listeners and the broadcast get connected=true again instead of
        // a reconnect.
        if (RtmqClient.getInstance().isConnected) {
            notifyConnectionChanged(true, null)
        } else {
            connect(context)
        }
    }

    @JvmStatic
    fun removeConnectionListener(listener: ResultCallback?) {
        if (listener != null) {
            connectionListeners.remove(listener)
        }
    }

    @JvmStatic
    fun addConnectionListener(listener: ResultCallback?) {
        // Duplicates aren't checked: a listener added twice is called twice per change.
        if (listener != null) {
            connectionListeners.add(listener)
        }
    }

    @JvmStatic
    fun onUncaughtException(uncaughtThrowable: Throwable?) {
        // The throwable travels as a Serializable extra of the uncaught-exception broadcast.
        val bundle = Bundle(1)
        bundle.putSerializable(
            "extra_uncaught_exception",
            uncaughtThrowable
        )

        sendBroadcastAction("com.renvivex.library.mc.intent.UNCAUGHT_EXCEPTION", bundle)
    }

    private fun installCrashHandler() {
        if (AppConfig.isSilenceUncaughtException() &&
            Thread.getDefaultUncaughtExceptionHandler() !is CrashHandler
        ) {
            // Replaces any existing default handler, but only when silenceUncaughtException is
            // set and no CrashHandler is installed yet.
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
        }
    }

    private fun connect(context: Context) {
        // Null did, uid and token are sent as empty strings, and each connect registers a fresh
        // ConnectionCallback.
        RtmqClient.getInstance().init(
            AppConfig.domain,
            AppConfig.appId,
            AppConfig.did ?: "",
            AppConfig.uid ?: "",
            AppConfig.token ?: "",
            buildConnectInfo(context),
            ConnectionCallback()
        )
    }

    private fun buildConnectInfo(context: Context): String {
        // preconfigured connect data is used as is
        val userConnectInfo = AppConfig.forceData
        if (!userConnectInfo.isNullOrBlank()) {
            return userConnectInfo
        }

        // Without forceData, the payload starts from rawData. An identity section is added only
        // when did is blank: guestId becomes user.guest, and without a guestId device details are
        // added instead. For example, with no did and guestId "g1", the payload gains
        // {"user":{"guest":"g1"}}. Extras are added in every case.
        val dataJO = parseRawMetaData()
        if (AppConfig.did.isNullOrBlank()) {
            val guestId = AppConfig.guestId
            if (guestId.isNullOrBlank()) {
                addDeviceInfo(context, dataJO)
            } else {
                addUserExtra(dataJO)
            }
        }

        addExtras(dataJO)

        val connectData = dataJO.toString()

        RtmqLogger.info("Connect data: $connectData")

        return connectData
    }

    private fun parseRawMetaData(): JSONObject {
        val rawData = AppConfig.rawData
        return if (rawData == null) {
            JSONObject()
        } else {
            try {
                // Unparseable rawData is logged and replaced with an empty object, so connecting
                // still proceeds.
                JSONObject(rawData)
            } catch (e: JSONException) {
                RtmqLogger.error("Decode META_DATA_NAME_RAW_DATA to JSONObject Fail! $e")
                JSONObject()
            }
        }

    }

    private fun addExtras(json: JSONObject) {
        val extras = AppConfig.extras
        if (extras != null) {
            try {
                // Extras are nested as an object when JSONObject accepts them; otherwise the value
                // is put as it stands.
                json.put("extras", JSONObject(extras))
            } catch (e: JSONException) {
                RtmqLogger.error(e.message)
                try {
                    json.put("extras", extras)
                } catch (e1: JSONException) {
                    RtmqLogger.error(e1)
                }
            }
        }
    }

    private fun addUserExtra(json: JSONObject) {
        try {
            val user = JSONObject()
            user.put("guest", AppConfig.guestId)

            json.put("user", user)
        } catch (e: JSONException) {
            RtmqLogger.error(e)
        }
    }

    private fun addDeviceInfo(context: Context, json: JSONObject) {
        try {
            val device = JSONObject()
            device.put("CPU_ABI", Build.CPU_ABI)
            device.put("phone_brand", Build.BRAND)
            device.put("device_model", Build.MODEL)
            device.put("manufacturer", Build.MANUFACTURER)
            device.put("system_version", Build.VERSION.RELEASE)
            // device_token is included only when it is non-empty.
            if (!TextUtils.isEmpty(AppConfig.deviceToken)) {
                device.put("device_token", AppConfig.deviceToken)
            }
            val cid = AppConfig.getDeviceId(context)
            val oldCid: String? = AppConfig.getSessionCid()

            device.put("device_id", cid)

            // old_device_id is added only when a previous session cid exists and differs. For
            // example, old "A" and current "B" send both ids, while "B" and "B" send only
            // device_id.
            if (!TextUtils.isEmpty(oldCid) && oldCid != cid) {
                device.put("old_device_id", oldCid)
            }

            json.put("device", device)
        } catch (e: JSONException) {
            RtmqLogger.error(e)
        }
    }

    internal fun notifyConnectionChanged(connected: Boolean, info: DisconnectInfo?) {
        // Listeners are called first, and then the broadcast is sent.
        notifyListeners(connected, info)

        val bundle = Bundle(1)
        bundle.putBoolean(
            "extra_is_connected",
            connected
        )

        // The error code and message are added only when disconnect info exists, so a connect
        // broadcast has only the flag.
        if (info != null) {
            bundle.putInt(
                "extra_error_code", info.code
            )
            bundle.putString(
                "extra_error_message", info.message
            )
        }

        sendBroadcastAction("com.renvivex.library.mc.intent.CONNECTION_CHANGED", bundle)
    }

    internal fun notifyDataReceived(data: ByteArray?, traceId: String?, topic: String?) {
        // Note that the data listener receives topic before traceId, the reverse of this method's
        // parameter order.
        notifyDataListener(data, traceId, topic)

        val bundle = Bundle(3)
        bundle.putString(
            "extra_trace_id_received", traceId
        )
        bundle.putString("extra_topic_received", topic)
        bundle.putByteArray(
            "extra_data_received", data
        )

        sendBroadcastAction("com.renvivex.library.mc.intent.DATA_RECEIVED", bundle)
    }

    internal fun notifyJniLog(priority: Int, content: String?) {
        val bundle = Bundle(1)
        bundle.putInt("extra_jni_log_level", priority)
        bundle.putString("extra_jni_log_content", content)

        sendBroadcastAction("com.renvivex.library.mc.intent.JNI_LOG_RECEIVED", bundle)
    }

    private fun notifyListeners(connected: Boolean, info: DisconnectInfo?) {
        // Status listeners get only the flag; connection listeners also get the disconnect info.
        for (listener in statusListeners) {
            listener.onStatusChanged(connected)
        }

        for (connectionListener in connectionListeners) {
            connectionListener.onResult(connected, info)
        }
    }

    private fun notifyDataListener(data: ByteArray?, traceId: String?, topic: String?) {
        dataListener?.onMessage(data, topic, traceId)
    }

    private fun sendBroadcastAction(action: String, bundle: Bundle?) {
        // Does nothing before init. The intent is limited to the package recorded by init.
        appContext?.let {
            val intent = Intent(action)
            bundle?.let { b -> intent.putExtras(b) }

            intent.setPackage(packageName)
            it.sendBroadcast(intent)
            RtmqLogger.info("send inbound broadcast, action: $action bundle: $bundle")
        }
    }
}
