package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Reads engine.mMembers at dispatch time, so listeners see the current list.
 */
internal class UsersUpdateAction(private val engine: MeetingEngineImpl) :
    (IMeetingEngine.MeetingListener) -> Unit {

    override fun invoke(it: IMeetingEngine.MeetingListener) =
        it.onUsers(engine.mMembers)
}
