/*
 * Listener action that tells a MeetingListener the user with this uid now has the given nickname.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.MeetingListener

internal class UserNameChangedLambda(private val uid: String, private val nickName: String) :
    (MeetingListener) -> Unit {
    override fun invoke(p1: MeetingListener) {
        p1.onUserNameChanged(uid, nickName)
    }
}
