/*
 * Handles a socket connect event: if a reconnect attempt had marked this namespace, it clears the
 * mark and asks the module to emit a reconnected event, so a first connect emits nothing.
 */
package com.evrebex.scorpion.teams.module.socket

import com.synevel.logger.Logger
import io.socket.emitter.Emitter

internal class ConnectListener(
    private val module: SocketNativeModule,
    private val namespace: String
) : Emitter.Listener {
    override fun call(vararg args: Any) {
        Logger.warn(module.name, "${namespace} socket io connected")
        if (module.mSocketsReconnecting.contains(namespace)) {
            module.mSocketsReconnecting.remove(namespace)
            module.sendReconnectedMessage(namespace)
        }
    }
}
