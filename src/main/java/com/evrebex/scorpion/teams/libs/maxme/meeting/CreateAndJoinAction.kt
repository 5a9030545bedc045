package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Passes the conference result captured at construction to each event listener.
 */
internal class CreateAndJoinAction(private val info: IMeetingEngine.ConferenceResult) :
    (IMeetingEngine.MeetingEventListener) -> Unit {

    override fun invoke(it: IMeetingEngine.MeetingEventListener) =
        it.onCreateAndJoinConference(info)
}
