package com.renvivex.library.push.core

import com.renvivex.library.mc.McSdk
import com.renvivex.library.mc.common.DisconnectInfo
import com.renvivex.library.mc.listener.ConnectionListener
import com.renvivex.library.push.internal.PushLog

internal object McInitCallback : ConnectionListener {

    /**
     * One-shot: PushCore stops listening after the first connect, so reconnects don't rerun
     * onMcReady. Disconnects are only reported.
     */
    override fun onConnectionChanged(connected: Boolean, info: DisconnectInfo?) {
        if (connected) {
            PushCore.onMcReady()
            McSdk.removeConnectionListener(PushCore.mcCallback)
        } else {
            PushLog.reportError(info)
        }
    }
}
