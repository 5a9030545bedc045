/*
 * Logs the integer result of setNickname as a warning under the module tag.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger

private const val TAG = "MeetingEngineModule"

internal object SetNicknameLogLambda : (Int) -> Unit {
    override fun invoke(p1: Int) {
        Logger.warn(TAG, "setNickname result: $p1")
    }
}
