package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * 抽离的 lambda，捕获单个 userId
 */
internal class UserKickedLambda(private val userId: String) : (IMeetingEngine.MeetingListener) -> Unit {
    /**
     * Passes the captured userId to onUserKickOut for each listener.
     */
    override fun invoke(it: IMeetingEngine.MeetingListener) {
        it.onUserKickOut(userId)
    }
}
