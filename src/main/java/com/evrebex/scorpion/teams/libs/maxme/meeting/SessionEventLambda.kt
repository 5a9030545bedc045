package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ParticipantListener

/**
 * Listener action that forwards a participant role change to onParticipantRoleChanged.
 */
internal class SessionEventLambda(private val userId: Long, private val role: String) :
    (ParticipantListener) -> Unit {
    override fun invoke(p1: ParticipantListener) {
        p1.onParticipantRoleChanged(userId, role)
    }
}
