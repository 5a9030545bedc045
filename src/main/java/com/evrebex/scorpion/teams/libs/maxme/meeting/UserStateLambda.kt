package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that forwards a lowered hand (revoked speaking request) of a uid, with its time.
 */
internal class UserStateLambda(private val operationTime: Long, private val uid: String) :
    (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onUserHandsDown(operationTime, uid)
    }
}
