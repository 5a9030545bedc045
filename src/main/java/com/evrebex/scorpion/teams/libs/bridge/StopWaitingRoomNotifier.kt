package com.evrebex.scorpion.teams.libs.bridge

/**
 * Callback passed to postToListeners that tells each listener to stop the waiting-room socket.
 */
internal object StopWaitingRoomNotifier : (NativeEventSource.NativeEventListener) -> Unit {
    override fun invoke(listener: NativeEventSource.NativeEventListener) {
        listener.onStopWaitingRoomSocket()
    }
}
