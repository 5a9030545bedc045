/*
 * Runs as a no-argument callback that logs an active-video change, then stores the given uid and
 * enabled flag in the owner's meetingInfo.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.synevel.logger.Logger

internal class ActiveVideoEnabledLambda(
    private val owner: MeetingMemberServiceImpl,
    private val uid: String,
    private val activeId: Int,
    private val enable: Boolean
) : () -> Unit {
    override fun invoke() {
        Logger.verbose(
            MeetingMemberServiceImpl.TAG,
            "onActiveVideoEnabled uid $uid activeId $activeId, enable $enable inside"
        )
        // The uid is written whatever enable is, before the flag is set.
        owner.meetingInfo.activeVideoUserUid = uid
        owner.meetingInfo.setActiveVideoEnabled(enable)
    }
}
