/*
 * Listener action that passes only the MaxRet's code to onQuitCompleted; the message is not
 * forwarded.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.MeetingListener
import com.fenranor.maxme.model.MaxRet

internal class QuitCompletedLambda(val ret: MaxRet) : (MeetingListener) -> Unit {
    override fun invoke(p1: MeetingListener) {
        p1.onQuitCompleted(ret.code)
    }
}
