/*
 * Singleton entry point that sets up the native IM layer and forwards login, logout and listener
 * registration to RtmqIM. Its init block hands the shared IMObserver to RtmqIM when the object is
 * first used. initialize then reads config from the params map, falling back to manifest
 * meta-data. It starts RtmqIM and McSdk, and prepares the message sender. Every add/remove method
 * changes a dispatcher and then hands that same dispatcher to IMObserver again.
 */
package com.renvivex.imsdk

import android.annotation.SuppressLint
import android.content.Context
import com.renvivex.imsdk.room.RoomMessageSender
import com.renvivex.imsdk.room.RoomObservers
import com.renvivex.imsdk.room.RoomService
import com.renvivex.imsdk.listener.NotifyListener
import com.renvivex.imsdk.common.Callback2
import com.renvivex.imsdk.common.log.Logger
import com.renvivex.imsdk.common.bean.LoginState
import com.renvivex.imsdk.dispatch.LegacyLoginDispatcher
import com.renvivex.imsdk.dispatch.LoginStateDispatcher
import com.renvivex.imsdk.dispatch.NotifyDispatcher
import com.renvivex.imsdk.service.IMObserver
import com.renvivex.library.mc.McSdk
import com.renvivex.imsdk.common.util.SignUtils
import com.renvivex.rtmq.im.jni.RtmqIM
import java.io.File

@SuppressLint("StaticFieldLeak")
object ImClient {
    private var currentUid: String? = null
    private lateinit var cacheDir: File
    /**
     * Holds context.applicationContext and is assigned only at the end of initialize, so reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    /** 平台视角的登出/登入回调 */
    private val roomObserverHub = LegacyLoginDispatcher()
    private val loginObservers = LoginStateDispatcher()
    private val notifyObservers = NotifyDispatcher()

    private val imObserver = IMObserver

    /**
     * Kotlin runs this block on first access to ImClient, which is no later than the initialize
     * call, so it always precedes RtmqIM.initIM.
     */
    init {
        // IM初始化之前，就需要设置好Observer
        RtmqIM.setIMObserver(imObserver)
    }

    private val roomObservers = RoomObservers()
    val roomMessageSender = RoomMessageSender()
    val roomService = RoomService()

    fun initialize(context: Context, params: Map<String, String?>?) {
        // set app context
        val appContext = context.applicationContext
        // set log
        Logger.builder().apply {
            setDebugEnabled(false) //是否输出到logcat
            setLogThread(true) //是否输出到文件
            build()
        }
        // load config
        val commandOnly = getConfigValue(context, params, "commandOnly")?.toBoolean() ?: false
        // With no param and no meta-data this becomes 3. A non-numeric value makes toInt throw
        // NumberFormatException, which stops initialize before initIM runs.
        val chatType = getConfigValue(context, params, "chatType")?.toInt() ?: 3
        val syncMode = getConfigValue(context, params, "syncMode")?.toInt() ?: 1
        // set cacheDir
        cacheDir = appContext.cacheDir
        // init IM
        RtmqIM.initIM(appContext, commandOnly, chatType, syncMode)
        McSdk.init(appContext)
        McSdk.initWithConfig(appContext, params)
        // sender 初始化
        if (!commandOnly) {
            // In command-only mode the sender's file base URL is never set up.
            roomMessageSender.init(appContext)
        }
        // set context
        this.appContext = appContext
    }
    
    /** 移除通知监听 */
    fun removeNotifyObserver(observer: Any) {
        notifyObservers.removeCallback(observer)
        // The dispatcher is handed over again after removal, so IMObserver keeps the updated
        // callback set.
        imObserver.setNotifyListener(notifyObservers)
    }

    fun logout() {
        Logger.info("--- logout ---")
        RtmqIM.Logout()
    }

    private fun getConfigValue(context: Context, params: Map<String, String?>?, field: String): String? {
        // A key that is present but mapped to null also falls back to meta-data. For example,
        // {"syncMode": null} reads the manifest value.
        val v = params?.get(field) ?: SignUtils.getMetaData(context, field)?.toString()
        Logger.debug("Set $field: $v")
        return v
    }

    /** 添加登陆监听，请务必与[removeLoginObserver]配置使用 */
    fun addLoginObserver(observer: Any, callback: Callback2<LoginState>) {
        // Callbacks are keyed by observer, so the same key must later go to removeLoginObserver.
        loginObservers.addCallback(observer, callback)
        imObserver.setLoginStateListener(loginObservers)
    }

    fun removeLoginObserver(observer: Any) {
        loginObservers.removeCallback(observer)
        imObserver.setLoginStateListener(loginObservers)
    }

    fun login(uid: String, password: String, appInfo: String?) {
        // A null appInfo becomes an empty string, both in the log and in the native Login call.
        var xInfo = appInfo ?: ""
        Logger.info("--- login --- uid: $uid auth: $xInfo")
        // This is recorded before the native call, whatever the login outcome.
        currentUid = uid
        RtmqIM.Login(uid, password, xInfo)
    }

    fun addNotifyObserver(observer: Any, callback: NotifyListener) {
        notifyObservers.addCallback(observer, callback)
        imObserver.setNotifyListener(notifyObservers)
    }
}
