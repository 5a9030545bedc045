package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger

/**
 * Logs, then applies the action, for each of engine.meetingControlListeners; each log line
 * precedes its call.
 */
internal class NotifyMeetingObserversTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.MeetingEventListener) -> Unit) : Runnable {

    override fun run() {
        for (listener in engine.meetingControlListeners) {
            Logger.verbose("MeetingEngine", "notifyMeetingObserverEvent in listener: $listener")
            action(listener)
        }
    }

}
