package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that forwards a permitted speaking request to onUserPermitSpeaking.
 */
internal class SessionEventLambda(private val operationTime: Long, private val uid: String) :
    (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onUserPermitSpeaking(operationTime, uid)
    }
}
