/*
 * Sends engine.mInitMeetingState, read when invoked, to onMeetingInfoUpdate; it must be non-null
 * by then.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class MeetingInfoUpdateAction(private val engine: MeetingEngineImpl) :
    (IMeetingEngine.MeetingListener) -> Unit {

    override fun invoke(it: IMeetingEngine.MeetingListener) =
        it.onMeetingInfoUpdate(engine.mInitMeetingState!!)
}
