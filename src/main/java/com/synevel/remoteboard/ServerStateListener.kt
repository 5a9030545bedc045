package com.synevel.remoteboard

/**
 * Remote mark server state listener.
 */
interface ServerStateListener {

    /**
     * Server disconnected.
     */
    fun onServerDisconnected()

    /**
     * Server connected.
     */
    fun onServerConnected()

    /**
     * Server reconnecting
     */
    fun onServerReconnecting()
}
