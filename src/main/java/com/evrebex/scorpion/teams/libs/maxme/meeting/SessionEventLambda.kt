package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that forwards a participant role change to onParticipantRoleChanged.
 */
internal class SessionEventLambda(private val userId: Long, private val role: String) :
    (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onParticipantRoleChanged(userId, role)
    }
}
