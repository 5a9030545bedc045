/*
 * Announces one captured user to each meeting listener it is invoked on, through onUserJoined.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * 抽离的 lambda，捕获单个 MaxMEUser
 */
internal class UserJoinedLambda(private val user: IMeetingEngine.MaxMEUser) :
    (IMeetingEngine.MeetingListener) -> Unit {
    override fun invoke(it: IMeetingEngine.MeetingListener) {
        it.onUserJoined(user)
    }
}
