/*
 * Contract between a source of waiting-room socket requests and its listeners. Each start or stop
 * call reaches listeners as the matching callback.
 */
package com.evrebex.scorpion.teams.libs.bridge

interface NativeEventSource {

    fun addNativeEventListener(listener: NativeEventListener)

    fun startWaitingRoomSocket()

    fun stopWaitingRoomSocket()

    fun removeNativeEventListener(listener: NativeEventListener)

    interface NativeEventListener {

        fun onStartWaitingRoomSocket()

        fun onStopWaitingRoomSocket()

    }

}
