package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Applies the action to each listener in engine.mRecordListeners.
 */
internal class NotifyRecordListenersTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.RecordListener) -> Unit) : Runnable {

    override fun run() {
        for (listener in engine.mRecordListeners) {
            action(listener)
        }
    }
}
