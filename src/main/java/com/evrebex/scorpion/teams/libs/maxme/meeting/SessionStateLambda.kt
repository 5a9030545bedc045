package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that reports a user's revoked role through onRoleRevoked.
 */
internal class SessionStateLambda(private val userId: Long, private val role: String) :
    (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onRoleRevoked(userId, role)
    }
}
