/*
 * Logs, then delivers the engine's initial meeting state to a MeetingListener via
 * onMeetingInfoUpdate; mInitMeetingState must be non-null by then or the !! throws.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger

internal class MeetingInfoUpdateNotifier(private val engine: MeetingEngineImpl) : (IMeetingEngine.MeetingListener) -> Unit {
    override fun invoke(listener: IMeetingEngine.MeetingListener) {
        Logger.warn("MeetingEngine", "Notifying init onMeetingInfoUpdate: it: $listener")
        listener.onMeetingInfoUpdate(engine.mInitMeetingState!!)
    }
}
