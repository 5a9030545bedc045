package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Applies the action to each listener in engine.mRoleListeners.
 */
internal class NotifyParticipantListenersTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.RoleListener) -> Unit) : Runnable {

    override fun run() {
        for (listener in engine.mRoleListeners) {
            action(listener)
        }
    }

}
