package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that forwards a session's options map and its version to onOptionsUpdated.
 */
internal class ParticipantEventLambda(
    private val sessionId: String,
    private val version: Long,
    private val options: Map<String, Int>
) : (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onOptionsUpdated(sessionId, version, options)
    }
}
