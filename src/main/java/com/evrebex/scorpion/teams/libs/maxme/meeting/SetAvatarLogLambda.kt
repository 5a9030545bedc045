/*
 * Logs the integer result of setAvatarWithPlatform as a warning under the module tag.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger

private const val TAG = "MeetingEngineModule"

internal object SetAvatarLogLambda : (Int) -> Unit {
    override fun invoke(p1: Int) {
        Logger.warn(TAG, "setAvatarWithPlatform result: $p1")
    }
}
