/*
 * Receives every callback the native IM layer delivers through IIMObserver and forwards each one
 * to whichever listener was last set through the matching setter. When no listener is set, the
 * event is dropped. Native log lines and login and logout results are also wrapped as notify id
 * 404, carrying a JSON LogInfo payload, and sent to the notify listener. Login status sets
 * loggedIn and reaches two dispatchers: one takes the bean LoginState built from the raw code, the
 * other takes the jni LoginState. The listener fields are plain vars on a singleton, so passing
 * null to a setter detaches that listener.
 */
package com.renvivex.imsdk.service

import com.renvivex.imsdk.common.Platform
import com.renvivex.imsdk.common.log.Logger
import com.renvivex.imsdk.common.notify.NotifyData
import com.renvivex.imsdk.callback.CmdCallback
import com.renvivex.imsdk.callback.IMMessageListener
import com.renvivex.imsdk.callback.IMNotifyListener
import com.renvivex.imsdk.callback.SingleCmdCallback
import com.renvivex.imsdk.dispatch.LegacyLoginDispatcher
import com.renvivex.imsdk.dispatch.LoginStateDispatcher
import com.renvivex.library.mc.common.json.JsonUtils
import com.renvivex.library.mc.config.AppConfig
import com.renvivex.rtmq.base.jni.RtmqContext
import com.renvivex.rtmq.im.jni.Conversation
import com.renvivex.rtmq.im.jni.IIMObserver
import com.renvivex.rtmq.im.jni.IMMessage
import com.renvivex.rtmq.im.jni.IMNotify
import com.renvivex.rtmq.im.jni.LoginState
import com.renvivex.rtmq.im.jni.RoomCmdData
import com.renvivex.rtmq.im.jni.SingleCmdData
import com.renvivex.rtmq.im.jni.SingleCmdReq
import com.renvivex.rtmq.im.jni.SingleCmdRsp

internal object IMObserver : IIMObserver {
    private var roomCommandListener: CmdCallback? = null
    private var sendCallback: SingleCmdCallback? = null
    private var notifyListener: IMNotifyListener? = null
    private var messageListener: IMMessageListener? = null
    private var loginStateListener: LoginStateDispatcher? = null
    private var loginListener: LegacyLoginDispatcher? = null
    /**
     * Set true only by a login status code of 0, and cleared by every logout status, whatever its
     * code.
     */
    private var loggedIn = false

    fun setNotifyListener(l: IMNotifyListener?) {
        notifyListener = l
    }

    override fun onConvUpdateCallback(convList: ArrayList<Conversation>?) {
        Logger.info("onConvUpdateCallback $convList")

    }

    override fun onIMLogCallback(
        file: String,
        line: Int,
        func: String,
        severity: Int,
        content: String
    ) {
        // Nothing is logged locally. The severity and a "[file(line) func] content" string go to
        // the notify listener only, for example "[a.cc(12) run] ok".
        notifyListener?.onNotify(
            IMNotify(
                404,
                JsonUtils.toJson(
                    NotifyData.LogInfo(
                        severity,
                        "[$file($line) $func] $content"
                    )
                )
            )
        )
    }

    override fun onIMMessageCallback(msg: IMMessage, context: RtmqContext) {
        messageListener?.onMessage(msg)
    }

    override fun onIMNotifyCallback(notify: IMNotify, context: RtmqContext) {
        Logger.info("[IM][notify]:  [$notify], context = [${JsonUtils.toJson(context)}]")
        // The trace id is copied from the context onto the notify before any branch runs, so every
        // forwarded notify carries it.
        notify.traceId = context.traceId
        when (notify.notifyId) {
            // Notify 2 is forwarded only if its data is non-blank and fromJson yields a
            // LoginAnomaly; otherwise the early return drops it. The inner if is a statement, so a
            // parsed anomaly always continues to the forward below.
            2 -> {
                // a login anomaly without readable data is not passed on
                notify.notifyData?.takeIf { it.isNotBlank() }
                    ?.let { json -> JsonUtils.fromJson(json, NotifyData.LoginAnomaly::class.java) }
                    ?.let {
                        Logger.warn("login anomaly.  >>> ${it.platformType} reason: ${it.reason}")
                        // LOGIN_ANOMALY reaches the legacy dispatcher only when the anomaly's
                        // platform matches this app's platform; a null AppConfig.platformId is
                        // compared as ANDROID.
                        if (it.platformType == (AppConfig.platformId?.let { id -> Platform.valueOf(id) } ?: Platform.ANDROID)) {
                            loginListener?.dispatchLoginState(LoginState.LOGIN_ANOMALY)
                        }
                    } ?: return
            }

            else -> {}
        }
        // Reached by every notify id other than 2, and by a notify 2 whose data parsed.
        notifyListener?.onNotify(notify)
    }

    override fun onIMRoomCommandCallback(data: RoomCmdData, context: RtmqContext) {
        data.traceId = context.traceId
        roomCommandListener?.onRoomCmd(data)
    }

    override fun onIMSingleCommandCallback(data: SingleCmdData, context: RtmqContext) {
        data.traceId = context.traceId
        // Single commands go to the same listener as room commands, through onSingleCmd.
        roomCommandListener?.onSingleCmd(data)
    }

    override fun onLoginStatusCallback(code: Int) {
        Logger.info("onLoginStatusCallback $code")
        // Only code 0 counts as logged in. For example, code 5 leaves loggedIn false, the legacy
        // dispatcher gets LOGIN_FAIL, and the other dispatcher gets LoginState.login(5).
        loggedIn = code == 0
        loginStateListener?.dispatchLoginState(com.renvivex.imsdk.common.bean.LoginState.login(code))
        loginListener?.dispatchLoginState(if (code == 0) LoginState.LOGIN else LoginState.LOGIN_FAIL)
        notifyListener?.onNotify(
            IMNotify(
                404,
                JsonUtils.toJson(NotifyData.LogInfo(3, "onLoginStatusCallback >> $code"))
            )
        )
    }

    override fun onLogoutStatusCallback(code: Int) {
        Logger.info("onLogoutStatusCallback $code")
        // A logout clears the flag and sends LOGOUT to the legacy dispatcher for any code; only
        // the bean state carries the code.
        loggedIn = false
        loginStateListener?.dispatchLoginState(com.renvivex.imsdk.common.bean.LoginState.logout(code))
        loginListener?.dispatchLoginState(LoginState.LOGOUT)
        notifyListener?.onNotify(
            IMNotify(
                404,
                JsonUtils.toJson(NotifyData.LogInfo(3, "onLogoutStatusCallback >> $code"))
            )
        )
    }

    override fun onSendIMSingleCommandAsyncCallback(
        req: SingleCmdReq?,
        rsp: SingleCmdRsp?,
        status: Int,
        sequenceNumber: Long
    ) {
        // Passed through unchanged, including null req or rsp.
        sendCallback?.onSingleCmdResponse(req, rsp, status, sequenceNumber)
    }

    fun setMessageListener(l: IMMessageListener?) {
        this.messageListener = l
    }

    fun setLoginStateListener(l: LoginStateDispatcher?) {
        loginStateListener = l
    }

    fun setRoomCommandListener(l: CmdCallback?) {
        roomCommandListener = l
    }

    fun setSendCallback(l: SingleCmdCallback?) {
        sendCallback = l
    }

    fun setLoginListener(l: LegacyLoginDispatcher?) {
        loginListener = l
    }
}
