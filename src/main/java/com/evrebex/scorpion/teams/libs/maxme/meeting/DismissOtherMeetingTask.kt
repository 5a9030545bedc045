/*
 * Asks the room engine to dismiss the session with the given id. Its DismissOtherMeetingCallback
 * forwards only the raw MaxRet to callback and leaves the member list and in-meeting flag alone.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

private const val TAG = "MeetingEngine"

internal class DismissOtherMeetingTask(
    val engine: MeetingEngineImpl,
    val sessionId: String,
    val callback: (MaxRet) -> Unit
) : Callable<Unit> {
    override fun call() {
        Logger.warn(TAG, "inside dismissOtherMeeting sessionId: $sessionId")
        val room = engine.roomEngine
        room.dismissSession(sessionId, DismissOtherMeetingCallback(this))
    }
    
}
