/*
 * Handles the create-and-join completion. On code 0 it reads the room info, converts it to a
 * ConferenceInfo and marks the engine as in a meeting. On any other code the result's data is
 * null, but code, msg and extras are still passed on.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ConferenceInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.VcsResult
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxRet

private const val TAG = "MeetingEngine"

/**
 * Completion handler for room create. It builds one VcsResult and reports it to
 * meeting-control listeners, then to the task's callback.
 */
internal class CreateMeetingCallback(private val task: CreateAndJoinTask) : MaxCallback {
    override fun callback(ret: MaxRet) {
        Logger.warn(TAG, "createAndJoinMeeting result code: ${ret.code} msg: ${ret.msg} extra size: ${ret.extras.size}")
        val info: ConferenceInfo? = if (ret.code == 0) {
            Logger.warn(TAG, "create & join meeting success ")
            val roomInfo = task.engine.roomEngine.getRoomInfo()
            // The !! throws if getRoomInfo returns null after a successful create, so in that case
            // neither the listeners nor the callback are reached.
            val conferenceInfo = task.engine.toConferenceInfo(roomInfo!!)
            Logger.warn(TAG, "create & join meeting success info: $conferenceInfo ")
            // mInMeeting is set only on success; a failed create leaves it unchanged.
            task.engine.mInMeeting = true
            conferenceInfo
        } else {
            Logger.wtf(TAG, "create & join meeting fail code: ${ret.code} msg: ${ret.msg}")
            null
        }
        val result = VcsResult(
            code = ret.code,
            data = info,
            message = ret.msg,
            extraData = ret.extras
        )
        // Listeners see the result before the task callback does, and the in-meeting state is
        // already updated for both.
        task.engine.notifyMeetingControl(CreateAndJoinAction(result))
        task.callback.invoke(result)
    }
}
