package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger

/**
 * Logs, then applies the action, for each of engine.mMeetingControlListeners; each log line
 * precedes its call.
 */
internal class NotifyMeetingObserversTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.MeetingListener) -> Unit) : Runnable {

    override fun run() {
        for (listener in engine.mMeetingControlListeners) {
            Logger.verbose("MeetingEngine", "notifyMeetingObserverEvent in listener: $listener")
            action(listener)
        }
    }

}
