/*
 * On a successful connection it runs PushCore.onMcReady and removes itself through
 * PushCore.mcCallback, so later results are ignored. On failure it reports the disconnect info.
 */
package com.renvivex.library.push.core

import com.renvivex.library.mc.McSdk
import com.renvivex.library.mc.callback.ResultCallback
import com.renvivex.library.mc.util.DisconnectInfo
import com.renvivex.library.push.internal.PushLog

internal object McInitCallback : ResultCallback {

    override fun onResult(connected: Boolean, info: DisconnectInfo?) {
        if (connected) {
            PushCore.onMcReady()
            McSdk.removeListener(PushCore.mcCallback)
        } else {
            PushLog.reportError(info)
        }
    }
}
