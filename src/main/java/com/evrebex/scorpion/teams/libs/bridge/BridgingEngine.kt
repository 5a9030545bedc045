/*
 * Keeps a list of native event listeners and turns start and stop requests for the waiting-room
 * socket into the matching callback on each listener. Each request is wrapped as a
 * ListenerNotifier task and handed to the inherited submitRunnable instead of being called inline.
 */
package com.evrebex.scorpion.teams.libs.bridge

import android.content.Context
import com.evrebex.scorpion.teams.libs.executor.TaskExecutor
import com.synevel.logger.Logger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledExecutorService

class BridgingEngine(private val context: Context, executorService: ScheduledExecutorService, workerExecutorService: ScheduledExecutorService) : TaskExecutor(executorService, workerExecutorService), NativeEventSource {

    /**
     * Copy-on-write, so ListenerNotifier can iterate while listeners are added or removed.
     */
    internal val listeners = CopyOnWriteArrayList<NativeEventSource.NativeEventListener>()

    /**
     * The listener list is read when the task runs, not at this point.
     */
    private fun postToListeners(listenerNotifier: (listener: NativeEventSource.NativeEventListener) -> Unit) {
        this.submitRunnable(ListenerNotifier(this, listenerNotifier))
    }

    override fun addNativeEventListener(listener: NativeEventSource.NativeEventListener) {
        Logger.warn(TAG, "addNativeEventListener")
        // A listener that is already present is not added a second time.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun startWaitingRoomSocket() {
        Logger.warn(TAG, "startWaitingRoomSocket")
        postToListeners(StartWaitingRoomNotifier)
    }

    override fun stopWaitingRoomSocket() {
        Logger.warn(TAG, "stopWaitingRoomSocket")
        postToListeners(StopWaitingRoomNotifier)
    }

    override fun removeNativeEventListener(listener: NativeEventSource.NativeEventListener) {
        Logger.warn(TAG, "removeNativeEventListener")
        // Removing a listener that is not registered does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    companion object {
        private const val TAG = "BridgingEngine"
    }

}
