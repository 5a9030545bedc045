/*
 * Leaves the current room and reports the result code when the room engine calls back. Only on
 * code 0 are the member list cleared and the in-meeting flag reset; on failure both stay as they
 * were, yet meeting-control listeners and the callback still receive the result.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class LeaveMeetingTask(
    private val engine: MeetingEngineImpl,
    private val callback: (Int) -> Unit
) : Callable<Unit> {
    override fun call() {
        Logger.warn("MeetingEngine", "inside leave meeting")
        engine.roomEngine.leave(object : MaxCallback {
            override fun callback(ret: MaxRet) {
                Logger.warn("MeetingEngine", "leave meeting ret: ${ret.code} msg: ${ret.msg}")
                if (ret.code == 0) {
                    engine.mMembers.clear()
                    engine.mInMeeting = false
                    Logger.warn("MeetingEngine", "leave meeting finish")
                }
                engine.notifyMeetingControl(QuitCompletedLambda(ret))
                callback(ret.code)
            }
        })
    }
}
