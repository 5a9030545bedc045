/*
 * Entry point of the push layer. init stores the app context, loads PushConfig, sets up the
 * notifier and receiver, and registers a PushEventForwarder with PushClient2. It then runs
 * onMcReady at once, or after McSdk connects. Tag and alias calls broadcast the result immediately
 * on success; otherwise they query PushClient2, whose answer arrives through the forwarder. Every
 * outgoing event is a broadcast limited to the app's own package, and nothing is sent before
 * initContext sets appContext.
 */
package com.renvivex.library.push.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import com.renvivex.library.mc.McSdk
import com.renvivex.library.mc.callback.ResultCallback
import com.renvivex.library.mc.util.DeviceIdUtils
import com.renvivex.library.push.PushConfig
import com.renvivex.library.push.internal.PushInfo
import com.renvivex.library.push.internal.PushLog
import com.renvivex.library.push.model.MessageModel
import com.renvivex.library.push.model.NotificationModel
import com.renvivex.library.push.notification.PushNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentLinkedQueue

object PushCore {

    @JvmStatic
    var packageName: String? = null
        private set

    /**
     * Null until initContext runs, and while it is null sendBroadcast drops every event.
     */
    @JvmStatic
    var appContext: Context? = null
        private set

    @JvmStatic
    var isDebugMode: Boolean = false
        private set

    /**
     * Null until init runs, and while it is null PushEventForwarder skips showing notifications.
     */
    internal var manager: PushNotifier? = null

    private var initReceiver: BroadcastReceiver? = null

    /**
     * Set only when init has to wait for a connection. McInitCallback passes it to
     * McSdk.removeListener.
     */
    internal var mcCallback: ResultCallback? = null

    /**
     * Holds ids whose opened report failed. OpenedNotificationListener adds to it and
     * reportOpenedNotifications drains it.
     */
    internal val openedNotificationIds = ConcurrentLinkedQueue<Long>()

    /**
     * Main dispatcher, so updatePushInfo sends its broadcast on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    @JvmStatic
    fun hasAppContext() = appContext != null

    @JvmStatic
    fun initContext(context: Context) {
        packageName = context.packageName
        appContext = context.applicationContext

        // Only metadata "true", in any letter case, turns debug mode on. Debug mode gates the JNI
        // log broadcasts in PushEventForwarder.
        isDebugMode = DeviceIdUtils.getMetaData(context, "RENVIVEX_PUSH_DEBUG_MODE")?.toString()?.toBoolean()
            ?: false
        PushLog.logInfo("Use debug mode: $isDebugMode")
    }

    @JvmStatic
    fun init(context: Context, map: Map<String, String>?) {
        initContext(context)
        PushConfig.init(context, map)
        manager = PushNotifier().apply {
            registerOpenListener(appContext, OpenedNotificationListener)
        }
        // Only "true" skips the receiver for the initialized broadcast. Each init call also
        // registers a new PushEventForwarder.
        val ignoreDeviceToken = map?.get("IGNORE_DEVICE_TOKEN")?.toBoolean() ?: false

        if (!ignoreDeviceToken) {
            registerReceiver(appContext)
        }
        PushClient2.getInstance().registerListener(PushEventForwarder())
        if (McSdk.isConnected()) {
            onMcReady()
        } else {
            McSdk.addListener(McInitCallback)
            mcCallback = McInitCallback
        }
    }

    @JvmStatic
    fun clearTags() {
        // On success the broadcast carries an empty tag array. On failure queryTags asks for the
        // current tags, which arrive later through PushEventForwarder.onTags.
        if (PushClient2.getInstance().cleanTags()) {
            sendTagsResult(null)
        } else {
            queryTags()
        }
    }

    @JvmStatic
    fun setTags(tags: Set<String>?) {
        // A null set returns without any call or broadcast.
        tags ?: return
        if (PushClient2.getInstance().setTags(tags.toTypedArray())) {
            sendTagsResult(tags.toList())
        } else {
            queryTags()
        }
    }

    @JvmStatic
    fun setAlias(alias: String?) {
        if (PushClient2.getInstance().setAlias(alias)) {
            sendAliasResult(alias)
        } else {
            queryAlias()
        }
    }

    @JvmStatic
    fun resetAlias() {
        if (PushClient2.getInstance().deleteAlias()) {
            // A deleted alias is reported as an empty string.
            sendAliasResult("")
        } else {
            queryAlias()
        }
    }

    @JvmStatic
    fun queryAlias() {
        PushClient2.getInstance().queryAlias()
    }

    @JvmStatic
    fun queryTags() {
        PushClient2.getInstance().queryTags()
    }

    @JvmStatic
    fun resumePush() {
        PushClient2.getInstance().resumePush()
    }

    @JvmStatic
    fun stopPush() {
        PushClient2.getInstance().stopPush()
    }

    internal fun onMcReady() {
        // 已就绪，则重新触发上次未及时发出的回调
        PushClient2.getInstance().notifyInitialized()
        reportOpenedNotifications()
    }

    internal fun broadcastInitialized() {
        sendBroadcast("com.renvivex.library.push.intent.PUSH_INITIALIZED")
    }

    @JvmStatic
    fun updatePushInfo(info: PushInfo?) {
        // Runs on the main dispatcher. savePushInfo moves to IO and suspends, so the result
        // broadcast goes out only after the update returns, and the Boolean result is ignored. A
        // null info stores an empty vendor token and broadcasts an empty push info string.
        scope.launch {
            savePushInfo(info)
            sendPushInfoResult(info?.toJson())
        }
    }

    private suspend fun savePushInfo(info: PushInfo?): Boolean {
        return withContext(Dispatchers.IO) {
            PushConfig.setVendorDeviceToken(info?.deviceToken ?: "")
            PushClient2.getInstance().updatePushInfo(info)
        }
    }

    private fun reportOpenedNotifications() {
        // Successful ids are collected and removed after the loop, so failures stay queued for the
        // next onMcReady. With a queue of 7 and 9 where only 7 reports, 9 remains.
        val reportedIds = mutableSetOf<Long>()
        openedNotificationIds.forEach { id ->
            val result = PushClient2.getInstance().openMessage(id)
            if (result) {
                reportedIds.add(id)
            }
            PushLog.logGatedInfo("Re-report notification opened, id: $id, result: $result")
        }
        openedNotificationIds.removeAll(reportedIds)
    }

    @JvmStatic
    internal fun broadcastNotification(info: NotificationModel?) {
        info ?: return

        val bundle = Bundle(5).also {
            it.putString("extra_title", info.title)
            it.putString("extra_extra", info.extras)
            it.putString("extra_message", info.alert)
            it.putLong("extra_message_id", info.serverMessageId)
            it.putInt("extra_notification_id", info.notificationId)
        }

        sendBroadcast("com.renvivex.library.push.intent.NOTIFICATION_RECEIVED", bundle)
    }

    internal fun sendMessageReceived(model: MessageModel?) {
        model ?: return

        val bundle = Bundle(2).also {
            it.putString("extra_message", model.message)
            it.putLong("extra_message_id", model.serverMessageId)
        }
        sendBroadcast("com.renvivex.library.push.intent.MESSAGE_RECEIVED", bundle)
    }

    /**
     * All three operation results share the OPERATION_RESULT action and are told apart by
     * extra_operation_type: 0 for tags, 1 for alias and 2 for push info.
     */
    internal fun sendTagsResult(list: List<String>?) {
        val bundle = Bundle(2).also {
            // A null list becomes an empty array, which is also how cleared tags are reported.
            it.putStringArray("extra_tags", list?.toTypedArray() ?: emptyArray())
            it.putInt("extra_operation_type", 0)
        }
        sendBroadcast("com.renvivex.library.push.intent.OPERATION_RESULT", bundle)
    }

    internal fun sendAliasResult(alias: String?) {
        val bundle = Bundle(2).also {
            it.putString("extra_alias", alias ?: "")
            it.putInt("extra_operation_type", 1)
        }
        sendBroadcast("com.renvivex.library.push.intent.OPERATION_RESULT", bundle)
    }

    private fun sendPushInfoResult(info: String?) {
        val bundle = Bundle(2).also {
            it.putString("extra_push_info", info ?: "")
            it.putInt("extra_operation_type", 2)
        }
        sendBroadcast("com.renvivex.library.push.intent.OPERATION_RESULT", bundle)
    }

    internal fun sendJniLog(level: Int, content: String?) {
        val bundle = Bundle(1).also {
            it.putInt("extra_jni_log_level", level)
            it.putString("extra_jni_log_content", content)
        }

        sendBroadcast("com.renvivex.library.push.intent.JNI_LOG_RECEIVED", bundle)
    }

    private fun unregisterReceiver(context: Context?) {
        // A failure, such as a receiver that is no longer registered, is reported, and the field
        // is cleared either way.
        initReceiver?.also {
            try {
                context?.unregisterReceiver(it)
            } catch (e: Exception) {
                PushLog.reportError(e)
            }
            initReceiver = null
        }

    }

    private fun registerReceiver(context: Context?) {
        // Unregistering first keeps repeated init calls from leaving an older receiver registered.
        unregisterReceiver(context)
        val receiver = PushInitializedReceiver()
        // From API 33 the receiver is registered as not exported, as PushNotifier does: a
        // receiver without the flag throws when targeting API 34.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(
                receiver,
                IntentFilter("com.renvivex.library.push.intent.PUSH_INITIALIZED"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context?.registerReceiver(
                receiver,
                IntentFilter("com.renvivex.library.push.intent.PUSH_INITIALIZED")
            )
        }
        initReceiver = receiver
    }

    private fun sendBroadcast(action: String, bundle: Bundle? = null) {
        // setPackage limits delivery to receivers in this app's package.
        appContext?.also {
            val intent = Intent(action)
            bundle?.also { data ->
                intent.putExtras(data)
            }
            intent.setPackage(packageName)
            it.sendBroadcast(intent)
            PushLog.logGatedInfo("send inbound broadcast, action: $action , bundle: $bundle")
        }
    }
}
