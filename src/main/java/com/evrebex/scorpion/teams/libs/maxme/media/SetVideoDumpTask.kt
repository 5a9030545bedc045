/*
 * Deferred as a Callable, this applies video dump settings through the engine's room when call
 * runs, passing all stored arguments in constructor order.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import java.util.concurrent.Callable

internal class SetVideoDumpTask(val engine: MediaEngineImpl, val roomId: String, val uid: String, val videoType: Int, val dumpMode: Int, val open: Boolean) : Callable<Unit> {
    override fun call() {
        engine.room.setVideoDumpProperties(roomId, uid, videoType, dumpMode, open)
    }
}
