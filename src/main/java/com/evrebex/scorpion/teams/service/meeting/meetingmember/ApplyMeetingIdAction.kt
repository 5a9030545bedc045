/*
 * Clears the recording mark stored under the given meeting uid in the service's local record info.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class ApplyMeetingIdAction(
    private val service: MeetingMemberServiceImpl,
    private val meetingId: String
) : () -> Unit {
    override fun invoke() {
        service.localRecordInfo.removeRecordingUid(meetingId)
    }
}
