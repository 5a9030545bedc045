/*
 * Gives React Native a set of socket.io connections keyed by namespace, opened with connectSocket
 * and closed with disconnectSocket. The listener classes registered on each socket call back into
 * this module. Topic messages pass through handleMessage to an EVENT_SOCKET_MESSAGE JS event.
 * Connect, disconnect and reconnect-attempt events update two shared namespace lists, and those
 * lists decide when reconnected or disconnected events are emitted.
 */
package com.evrebex.scorpion.teams.module.socket

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.libs.HttpDnsResolver
import com.evrebex.scorpion.teams.util.RnEventSender
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.synevel.logger.Logger
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import okhttp3.OkHttpClient
import java.net.URISyntaxException
import java.util.HashMap

class SocketNativeModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val NAME = "SocketNative"
        private const val EVENT_SOCKET_MESSAGE = "EVENT_SOCKET_MESSAGE"
        private const val KEY_SOCKET_EVENT = "socketEvent"
        private const val KEY_SOCKET_DATA = "socketData"
        private const val KEY_SOCKET_NAMESPACE = "namespace"
        private const val EVENT_SOCKET_RECONNECTED = "EVENT_SOCKET_RECONNECTED"
        private const val EVENT_SOCKET_DISCONNECTED = "EVENT_SOCKET_DISCONNECTED"
    }

    /**
     * Holds one live socket per namespace; connecting again under the same namespace replaces the
     * entry after the old socket is torn down.
     */
    private val mSockets = HashMap<String, Socket>()
    /**
     * Holds namespaces that have had a reconnect attempt since their last connect;
     * ReconnectAttemptListener fills it, and ConnectListener and disconnectSocket drain it.
     */
    internal val mSocketsReconnecting = ArrayList<String>()
    /**
     * Holds namespaces opened by connectSocket and not yet closed by disconnectSocket, each at
     * most once; DisconnectListener reports disconnects only for these.
     */
    internal val mSocketDisconnected = ArrayList<String>()

    /**
     * Needs a non-empty args, since args[0] is always read. When the sender also passed a callback
     * as the second argument, it is acknowledged with 0 before the payload string is forwarded.
     */
    internal fun handleMessage(namespace: String, event: String, args: Array<out Any>) {
        Logger.warn(
            NAME,
            "${namespace} socket receive ${event} message:${args[0].toString()}"
        )
        //根据参数个数决定是否响应ack
        if (args.size >= 2) {
            val ack = args[1] as Ack
            //响应ack
            ack.call(0)
        }
        //执行回调
        sendMessage(namespace, event, args[0].toString())
    }

    internal fun sendDisconnectedMessage(namespace: String) {
        val map = Arguments.createMap()
        map.putString(KEY_SOCKET_NAMESPACE, namespace)
        RnEventSender.sendMap(reactApplicationContext, EVENT_SOCKET_DISCONNECTED, map)
    }

    /**
     * Uses the same key names that getConstants exposes, so JS can read the event, data and
     * namespace fields.
     */
    private fun sendMessage(namespace: String, title: String, body: String) {
        val params = Arguments.createMap()
        params.putString(KEY_SOCKET_EVENT, title)
        params.putString(KEY_SOCKET_DATA, body)
        params.putString(KEY_SOCKET_NAMESPACE, namespace)

        RnEventSender.sendMap(reactApplicationContext, EVENT_SOCKET_MESSAGE, params)
    }

    internal fun sendReconnectedMessage(namespace: String) {
        val map = Arguments.createMap()
        map.putString(KEY_SOCKET_NAMESPACE, namespace)
        RnEventSender.sendMap(reactApplicationContext, EVENT_SOCKET_RECONNECTED, map)
    }

    @ReactMethod
    @Throws(URISyntaxException::class)
    fun connectSocket(namespace: String, url: String, topics: ReadableArray) {
        // A repeated call for a live namespace first tears down the old socket, which also clears
        // its reconnecting mark.
        if (mSockets.keys.contains(namespace)) {
            disconnectSocket(namespace)
        }
        Logger.warn(NAME, "connect ${namespace} socket .")
        // Added after the teardown above, which removes it, so the new socket's disconnects are
        // reported.
        if (!mSocketDisconnected.contains(namespace)) {
            mSocketDisconnected.add(namespace)
        }
        // Retries practically without limit, every 2000 ms, over the websocket transport only.
        val opts = IO.Options().apply {
            reconnectionAttempts = Int.MAX_VALUE
            transports = arrayOf("websocket")
            reconnectionDelay = 2000
        }
        //自定义socket包含域名的dns解析
        MeetingGraph.appComponent?.dataStore?.let { st ->
            val ip = st.httpDnsIp
            // When a stored DNS IP exists, the websocket runs on an OkHttp client that resolves
            // hosts through HttpDnsResolver with that IP; otherwise default resolution applies.
            if (!ip.isNullOrEmpty()) {
                opts.webSocketFactory = OkHttpClient().newBuilder().dns(HttpDnsResolver(ip)).build()
                Logger.warn(name, "socket dns down grade")
            }
        }
        val socket = IO.socket(url, opts)
        mSockets[namespace] = socket
        socket.on("connect", ConnectListener(this, namespace))
        socket.on("disconnect", DisconnectListener(this, namespace))
        socket.on("connect_error", ConnectErrorListener(namespace))
        socket.on("reconnect_attempt", ReconnectAttemptListener(this, namespace))
        // Each topic name from JS gets its own listener; an entry that is not a String throws
        // ClassCastException.
        topics.toArrayList().forEach {
            val topic = it as String
            socket.on(topic, TopicMessageListener(topic, this, socket, namespace))
        }

        socket.connect()
    }

    /**
     * Clears both lists first, then removes all listeners with off() before disconnecting, so no
     * DisconnectListener runs for this deliberate close. An unknown namespace only clears the
     * lists.
     */
    @ReactMethod
    fun disconnectSocket(namespace: String) {
        Logger.warn(NAME, "disconnect native socket ${namespace}")
        if (mSocketDisconnected.contains(namespace)) {
            mSocketDisconnected.remove(namespace)
        }
        mSocketsReconnecting.remove(namespace)
        val socket = mSockets[namespace]
        if (socket != null) {
            socket.off()
            socket.disconnect()
            mSockets.remove(namespace)
        }
    }

    override fun getConstants(): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        map["KEY_SOCKET_EVENT"] = KEY_SOCKET_EVENT
        map["KEY_SOCKET_DATA"] = KEY_SOCKET_DATA
        map["EVENT_SOCKET_MESSAGE"] = EVENT_SOCKET_MESSAGE
        map["KEY_SOCKET_NAMESPACE"] = KEY_SOCKET_NAMESPACE
        map["EVENT_SOCKET_RECONNECTED"] = EVENT_SOCKET_RECONNECTED
        map["EVENT_SOCKET_DISCONNECTED"] = EVENT_SOCKET_DISCONNECTED
        return map
    }

    /**
     * Disconnects every socket and clears all three collections when the React instance is torn
     * down.
     */
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        Logger.warn(NAME, "native socket module destroy .")
        mSockets.forEach { it.value.disconnect() }
        mSockets.clear()
        mSocketsReconnecting.clear()
        mSocketDisconnected.clear()
    }

    override fun getName(): String {
        return NAME
    }
}
