/*
 * Sets or clears a user's main-venue status through the engine's roomEngine, passing isMainVenue
 * straight to setMainVenue. The uid, flag and callback are kept as fields so SetMainVenueCallback
 * can log them and deliver the result.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class SetMainVenueTask(private val engine: MeetingEngineImpl, uid: String, isMainVenue: Boolean, callback: (MaxRet) -> Unit) : Callable<Unit> {
    internal val isMainVenue: Boolean
    internal val uid: String
    internal val callback: (MaxRet) -> Unit

    override fun call() {
        Logger.verbose("MeetingEngine", "inside setMainVenue uid: " + uid + ", isMainVenue: " + isMainVenue)
        engine.roomEngine.setMainVenue(uid, isMainVenue, SetMainVenueCallback(this))
    }

    init {
        this.uid = uid
        this.isMainVenue = isMainVenue
        this.callback = callback
    }
}
