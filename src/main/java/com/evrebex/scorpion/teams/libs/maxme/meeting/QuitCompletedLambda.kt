package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.MeetingEventListener
import com.fenranor.maxme.model.MaxRet

/**
 * Only ret's code is passed on. The msg and extras are dropped.
 */
internal class QuitCompletedLambda(val ret: MaxRet) : (MeetingEventListener) -> Unit {
    override fun invoke(p1: MeetingEventListener) {
        p1.onQuitCompleted(ret.code)
    }
}
