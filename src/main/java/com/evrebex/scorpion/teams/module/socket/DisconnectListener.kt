/*
 * Handles a socket disconnect by logging the first argument as the reason, then asks the module to
 * emit a disconnected event only while the module's opened-namespace list holds this namespace.
 */
package com.evrebex.scorpion.teams.module.socket

import com.synevel.logger.Logger
import io.socket.emitter.Emitter

internal class DisconnectListener(
    private val module: SocketNativeModule,
    private val namespace: String
) : Emitter.Listener {

    override fun call(vararg args: Any) {
        Logger.warn(module.name, "$namespace socket io disconnect:" + args[0])
        //仅对未被主动断开的连接通知前端
        if (module.mSocketDisconnected.contains(namespace)) {
            module.sendDisconnectedMessage(namespace)
        }
    }

}
