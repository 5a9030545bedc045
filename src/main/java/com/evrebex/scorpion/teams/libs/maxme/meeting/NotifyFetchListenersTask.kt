package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Applies the action to every listener in engine.mFetchListeners.
 */
internal class NotifyFetchListenersTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.FetchListener) -> Unit) : Runnable {

    override fun run() {
        for (listener in engine.mFetchListeners) {
            action(listener)
        }
    }

}
