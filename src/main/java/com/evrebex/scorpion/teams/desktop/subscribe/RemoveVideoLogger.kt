/*
 * Logs the code and message returned when the engine removes a remote desktop video; it is used as
 * the callback in stopSubscribe.
 */
package com.evrebex.scorpion.teams.desktop.subscribe

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

internal object RemoveVideoLogger : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        Logger.warn(
            "DesktopSubscribeServiceImpl",
            "removeRemoteDesktopVideo ret: ${ret.code} msg: ${ret.msg}"
        )
    }
}
