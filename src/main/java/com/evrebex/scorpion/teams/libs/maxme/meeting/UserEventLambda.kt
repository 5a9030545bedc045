package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that forwards an organizer role change for a user id.
 */
internal class UserEventLambda(private val userId: Long, private val role: String) :
    (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onOrganizerRoleChanged(userId, role)
    }
}
