package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Applies the action to each listener in engine.mWaitingRoomListeners.
 */
internal class NotifyWaitingRoomListenersTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.WaitingRoomListener) -> Unit) : Runnable {

    override fun run() {
        for (listener in engine.mWaitingRoomListeners) {
            action(listener)
        }
    }
}
