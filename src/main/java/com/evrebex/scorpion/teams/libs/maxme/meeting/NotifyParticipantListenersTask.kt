package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Applies the action to each listener in engine.roleListeners.
 */
internal class NotifyParticipantListenersTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.ParticipantListener) -> Unit) : Runnable {

    override fun run() {
        for (listener in engine.roleListeners) {
            action(listener)
        }
    }

}
