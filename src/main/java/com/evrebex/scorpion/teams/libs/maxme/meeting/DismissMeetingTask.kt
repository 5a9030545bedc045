/*
 * Asks the engine's room engine to dismiss the current meeting. DismissMeetingCallback later
 * updates the engine state and invokes this task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import java.util.concurrent.Callable

private const val TAG = "MeetingEngine"

internal class DismissMeetingTask(val engine: MeetingEngineImpl, val callback: (Int) -> Unit) :
    Callable<Unit> {

    override fun call() {
        Logger.warn(TAG, "inside dismiss meeting")
        engine.roomEngine.dismiss(DismissMeetingCallback(this))
    }
}
