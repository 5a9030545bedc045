/*
 * Callback that makes uids[0] the active audio uid; an empty array throws.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class SetFirstUidLambda(
    private val owner: MeetingMemberServiceImpl,
    private val uids: Array<String>
) : () -> Unit {
    override fun invoke() {
        owner.meetingInfo.activeAudioUserUid = uids[0]
    }
}
