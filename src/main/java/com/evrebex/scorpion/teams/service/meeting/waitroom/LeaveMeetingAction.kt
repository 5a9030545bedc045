/*
 * Callback for leaving the meeting. It logs the result code, whatever its value, then starts the
 * app's own launch activity if the package manager returns one.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.synevel.logger.Logger

internal class LeaveMeetingAction(
    private val service: MeetingWaitingRoomService
) : (Int) -> Unit {

    override fun invoke(result: Int) {
        Logger.warn(MeetingWaitingRoomService.TAG, "leaveMeeting result $result")
        val intent = service.mContext.packageManager.getLaunchIntentForPackage(service.mContext.packageName)
        if (intent != null) {
            service.mContext.startActivity(intent)
        }
    }
}
