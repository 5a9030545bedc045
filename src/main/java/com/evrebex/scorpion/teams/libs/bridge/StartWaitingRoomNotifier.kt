package com.evrebex.scorpion.teams.libs.bridge

/**
 * Callback passed to postToListeners that tells each listener to start the waiting-room socket.
 */
internal object StartWaitingRoomNotifier : (NativeEventSource.NativeEventListener) -> Unit {
    override fun invoke(listener: NativeEventSource.NativeEventListener) {
        listener.onStartWaitingRoomSocket()
    }
}
