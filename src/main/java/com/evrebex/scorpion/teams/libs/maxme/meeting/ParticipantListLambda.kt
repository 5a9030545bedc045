package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that forwards a session's permissions list to onPermissionsUpdated.
 */
internal class ParticipantListLambda(
    private val sessionId: String,
    private val permissions: ArrayList<String>
) : (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onPermissionsUpdated(sessionId, permissions)
    }
}
