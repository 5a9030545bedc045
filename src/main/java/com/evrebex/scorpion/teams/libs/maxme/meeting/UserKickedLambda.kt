package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * 抽离的 lambda，捕获单个 uid
 */
internal class UserKickedLambda(private val uid: String) : (IMeetingEngine.MeetingListener) -> Unit {
    /**
     * Passes the captured uid to onUserKickOut for each listener.
     */
    override fun invoke(it: IMeetingEngine.MeetingListener) {
        it.onUserKickOut(uid)
    }
}
