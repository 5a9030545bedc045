/*
 * Carries a create-and-join conference result to each MeetingListener it is invoked on, via
 * onCreateAndJoinConference.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class CreateAndJoinAction(private val info: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>) :
    (IMeetingEngine.MeetingListener) -> Unit {

    override fun invoke(it: IMeetingEngine.MeetingListener) =
        it.onCreateAndJoinConference(info)
}
