package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Applies the action to each listener in engine.netDetectionListeners.
 */
internal class NotifyNetworkSignalListenersTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.NetworkSignalListener) -> Unit) : Runnable {

    override fun run() {
        for (listener in engine.netDetectionListeners) {
            action(listener)
        }
    }
}
