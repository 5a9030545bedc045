package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Reads engine.membersList at dispatch time, so listeners see the current list.
 */
internal class UsersUpdateAction(private val engine: MeetingEngineImpl) :
    (IMeetingEngine.MeetingEventListener) -> Unit {

    override fun invoke(it: IMeetingEngine.MeetingEventListener) =
        it.onUsers(engine.membersList)
}
