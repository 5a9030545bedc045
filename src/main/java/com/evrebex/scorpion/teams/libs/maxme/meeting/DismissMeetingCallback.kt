/*
 * Handles a dismiss completion. On code 0 it clears the engine's member list and in-meeting flag.
 * Then, for any code, it notifies meeting listeners through QuitCompletedLambda and passes the
 * code to the task callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

private const val TAG = "MeetingEngine"

internal class DismissMeetingCallback(private val task: DismissMeetingTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn(TAG, "dismiss meeting code: ${ret.code} msg: ${ret.msg}")
        if (ret.code == 0) {
            task.engine.mMembers.clear()
            task.engine.mInMeeting = false
            Logger.warn(TAG, "dismissMeeting meeting finish")
        }
        task.engine.notifyMeetingControl(QuitCompletedLambda(ret))
        task.callback.invoke(ret.code)
    }
}
