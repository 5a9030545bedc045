package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that reports a user's rejected speaking request through onUserRejectSpeaking.
 */
internal class SessionStateLambda(private val operationTime: Long, private val uid: String) :
    (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onUserRejectSpeaking(operationTime, uid)
    }
}
