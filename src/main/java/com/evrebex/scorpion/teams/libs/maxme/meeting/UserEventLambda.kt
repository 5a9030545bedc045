package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ParticipantListener

/**
 * Listener action that forwards an organizer role change for a user id.
 */
internal class UserEventLambda(private val userId: Long, private val role: String) :
    (ParticipantListener) -> Unit {
    override fun invoke(p1: ParticipantListener) {
        p1.onOrganizerRoleChanged(userId, role)
    }
}
