/*
 * Lets network-info code push event maps out and query a protocol-read flag.
 */
package com.evrebex.scorpion.teams.module.netinfo

import com.facebook.react.bridge.WritableMap

interface NetInfoEventSink {
    fun sendEvent(event: WritableMap)
    fun hasReadProtocol(): Boolean
}
