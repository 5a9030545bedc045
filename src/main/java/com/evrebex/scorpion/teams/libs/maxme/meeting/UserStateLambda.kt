package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that forwards a host role change for a user id.
 */
internal class UserStateLambda(private val userId: Long, private val role: String) :
    (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onHostRoleChanged(userId, role)
    }
}
