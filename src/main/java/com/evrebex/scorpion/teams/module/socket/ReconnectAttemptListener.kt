/*
 * Handles each reconnect attempt by logging the attempt argument and adding the namespace once to
 * the module's reconnecting list, so the next connect is reported as a reconnection.
 */
package com.evrebex.scorpion.teams.module.socket

import com.synevel.logger.Logger
import io.socket.emitter.Emitter

internal class ReconnectAttemptListener(
    private val module: SocketNativeModule,
    private val namespace: String
) : Emitter.Listener {
    override fun call(vararg args: Any) {
        Logger.warn(TAG_SOCKET_NATIVE, "$namespace io reconnect attempt: " + args[0])
        if (!module.mSocketsReconnecting.contains(namespace)) {
            module.mSocketsReconnecting.add(namespace)
        }
    }

}

private const val TAG_SOCKET_NATIVE = "SocketNative"
