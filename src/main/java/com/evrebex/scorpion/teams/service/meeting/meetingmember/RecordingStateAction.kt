/*
 * Stores the user's local-recording flag in the service's local record info, keyed by the user's
 * uid.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.MaxMEUser

internal class RecordingStateAction(
    private val service: MeetingMemberServiceImpl,
    private val user: MaxMEUser
) : () -> Unit {
    override fun invoke() {
        service.localRecordInfo.setUidRecording(user.isLocalRecording, user.uid)
    }
}
