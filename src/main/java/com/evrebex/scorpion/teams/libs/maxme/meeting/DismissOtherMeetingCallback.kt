/*
 * Logs the result of dismissing a session by id and hands the whole MaxRet, unchanged, to the
 * task's callback without touching engine state.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

private const val TAG = "MeetingEngine"

internal class DismissOtherMeetingCallback(private val task: DismissOtherMeetingTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn(TAG, "dismissOtherMeeting ret: ${ret.code} msg: ${ret.msg}")
        task.callback.invoke(ret)
    }
}
