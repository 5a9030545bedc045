/*
 * Logs a main-venue result with the task's uid and isMainVenue flag, then delivers the MaxRet to
 * the task's callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

class SetMainVenueCallback internal constructor(private val task: SetMainVenueTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn("MeetingEngine", "setMainVenue uid: " + task.uid + " isMainVenue: " + task.isMainVenue + " code: " + ret.code + " msg: " + ret.msg)
        task.callback(ret)
    }
}
