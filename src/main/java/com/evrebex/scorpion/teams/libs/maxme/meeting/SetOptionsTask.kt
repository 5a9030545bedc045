/*
 * Applies a map of named integer options through the engine's roomEngine.setOptions. The map and
 * callback stay on the task so SetOptionsCallback can log the options and pass the result back.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class SetOptionsTask(private val engine: MeetingEngineImpl, options: Map<String, Int>, callback: (MaxRet) -> Unit) : Callable<Unit> {
    internal val options: Map<String, Int>
    internal val callback: (MaxRet) -> Unit

    override fun call() {
        Logger.verbose("MeetingEngine", "inside setOptions " + options)
        engine.roomEngine.setOptions(options, SetOptionsCallback(this))
    }

    init {
        this.options = options
        this.callback = callback
    }
}
