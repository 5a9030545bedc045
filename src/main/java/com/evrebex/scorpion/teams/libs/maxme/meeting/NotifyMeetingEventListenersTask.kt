package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Applies the action to each listener in engine.mSessionMemberListeners, in order.
 */
internal class NotifyMeetingEventListenersTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.SessionMemberListener) -> Unit) : Runnable {

    override fun run() {
        for (listener in engine.mSessionMemberListeners) {
            action(listener)
        }
    }
}
