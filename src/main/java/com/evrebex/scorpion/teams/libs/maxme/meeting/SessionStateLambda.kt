package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ParticipantListener

/**
 * Listener action that reports a user's revoked role through onRoleRevoked.
 */
internal class SessionStateLambda(private val userId: Long, private val role: String) :
    (ParticipantListener) -> Unit {
    override fun invoke(p1: ParticipantListener) {
        p1.onRoleRevoked(userId, role)
    }
}
