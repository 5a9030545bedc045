/*
 * Logs the integer result of cancelJoinConference as a warning under the module's tag.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger

private const val TAG = "MeetingEngineModule"

internal object CancelJoinLogLambda : (Int) -> Unit {
    override fun invoke(p1: Int) {
        Logger.warn(TAG, "cancelJoinConference result: $p1")
    }
}
