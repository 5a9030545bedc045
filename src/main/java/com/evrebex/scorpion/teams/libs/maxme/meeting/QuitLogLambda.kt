/*
 * Logs, as a warning, the result code of the quit made when the catalyst instance is destroyed.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger

private const val TAG = "MeetingEngineModule"

internal object QuitLogLambda : (Int) -> Unit {
    override fun invoke(p1: Int) {
        Logger.warn(TAG, "onCatalystInstanceDestroy quit meeting result: $p1")
    }
}
