/*
 * Asks the room engine to kick a user: call logs, then passes uid and canRejoin to kickUser with a
 * RemoveParticipantCallback built around this task.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class RemoveParticipantTask(private val engine: MeetingEngineImpl, uid: String, canRejoin: Boolean, callback: (MaxRet) -> Unit) : Callable<Unit> {
    /**
     * These three stay internal, not private, so RemoveParticipantCallback can read them back for
     * its log and the result hand-off.
     */
    internal val uid: String
    internal val canRejoin: Boolean
    internal val callback: (MaxRet) -> Unit

    override fun call() {
        Logger.verbose("MeetingEngine", "inside removeParticipant uid: " + uid + ", can join again: " + canRejoin)
        engine.roomEngine.kickUser(uid, canRejoin, RemoveParticipantCallback(this))
    }

    init {
        this.uid = uid
        this.canRejoin = canRejoin
        this.callback = callback
    }
}
