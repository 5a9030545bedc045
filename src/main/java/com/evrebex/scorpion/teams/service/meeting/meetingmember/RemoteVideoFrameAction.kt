/*
 * Logs a remote first-frame event and saves the enabled flag for that stream index on the member
 * with the matching uid.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.synevel.logger.Logger

internal class RemoteVideoFrameAction(
    private val service: MeetingMemberServiceImpl,
    private val userId: String,
    private val streamIndex: Int,
    private val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        Logger.verbose(
            "MeetingMemberServiceImpl",
            "onRemoteVideoFirstFrameRender user uid $userId streamIndex $streamIndex enable $enabled inside"
        )
        // An unknown uid changes nothing; only the log line remains.
        val member = service.meetingInfo.members.firstOrNull { it.uid == userId }
        member?.setFirstFrameAt(streamIndex, enabled)
    }
}
