package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Applies the action to each listener in engine.mNetDetectionListeners.
 */
internal class NotifyNetworkSignalListenersTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.ConnectionListener) -> Unit) : Runnable {

    override fun run() {
        for (listener in engine.mNetDetectionListeners) {
            action(listener)
        }
    }
}
