/*
 * Logs each socket.io connect error for one namespace under the SocketNative tag, using only the
 * first event argument; it changes no state.
 */
package com.evrebex.scorpion.teams.module.socket

import com.synevel.logger.Logger
import io.socket.emitter.Emitter

internal class ConnectErrorListener(
    private val namespace: String
) : Emitter.Listener {
    override fun call(vararg args: Any) {
        Logger.warn(TAG_SOCKET_NATIVE, "$namespace io connect error:" + args[0])
    }

}

private const val TAG_SOCKET_NATIVE = "SocketNative"
