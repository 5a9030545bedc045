/*
 * Forwards each event on its topic, with all arguments, to the module's handleMessage, tagged with
 * the namespace and topic name.
 */
package com.evrebex.scorpion.teams.module.socket

import io.socket.client.Socket
import io.socket.emitter.Emitter

internal class TopicMessageListener(
    private val topic: String,
    private val module: SocketNativeModule,
    private val socket: Socket,
    private val namespace: String
) : Emitter.Listener {
    override fun call(vararg args: Any) {
        module.handleMessage(namespace, topic, args)
    }
}
