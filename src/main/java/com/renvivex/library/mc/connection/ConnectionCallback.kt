/*
 * Bridges Rtmq client events to MessageCenter. Connect stores the session, using an empty string
 * for null, and then reports connected. Disconnect reports its info, and data is relayed. Native
 * log lines are relayed only while debug mode is on.
 */
package com.renvivex.library.mc.connection

import com.renvivex.library.mc.config.AppConfig
import com.renvivex.library.mc.util.DisconnectInfo

internal class ConnectionCallback : RtmqClient.Listener {
    override fun onConnect(session: String?, connectData: String?) {
        // Stored before notifying, so listeners that react to the connection already see the new
        // session.
        AppConfig.setSession(session ?: "")
        MessageCenter.notifyConnectionChanged(true, null)
    }

    override fun onDisconnect(e: DisconnectInfo) {
        MessageCenter.notifyConnectionChanged(false, e)
    }

    override fun onData(data: ByteArray?, traceId: String?, topic: String?) {
        MessageCenter.notifyDataReceived(data, traceId, topic)
    }

    override fun onLog(priority: Int, content: String?) {
        if (MessageCenter.isDebugMode()) {
            MessageCenter.notifyJniLog(priority, content)
        }
    }
}
