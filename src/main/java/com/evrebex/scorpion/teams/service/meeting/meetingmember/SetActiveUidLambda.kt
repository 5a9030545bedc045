/*
 * Callback that sets the owner's active video uid to the given uid.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class SetActiveUidLambda(
    private val owner: MeetingMemberServiceImpl,
    private val uid: String
) : () -> Unit {
    override fun invoke() {
        owner.meetingInfo.activeVideoUserUid = uid
    }
}
