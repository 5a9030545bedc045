package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that forwards an options map, who changed it and when, to onOptionsUpdated.
 */
internal class ParticipantEventLambda(
    private val fromUid: String,
    private val operationTime: Long,
    private val options: Map<String, Int>
) : (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onOptionsUpdated(fromUid, operationTime, options)
    }
}
