/*
 * Marks a member's local recording on or off and updates the set of recording uids. An unknown uid
 * is ignored.
 */
package com.evrebex.scorpion.teams.meeting.state

internal class ParticipantUpdateTask(
    val service: MeetingStateService,
    private val uid: String,
    val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        val member = service.meetingInfo.members.firstOrNull { it.uid == uid } ?: return
        member.isLocalRecord = enabled
        // This is checked before setUidRecording. A toast is delayed when another member starts
        // while none are recording, or stops while one uid remains.
        if ((enabled && service.localRecordInfo.recordingUids.isEmpty() || !enabled && service.localRecordInfo.recordingUids.size == 1)
            && service.meetingInfo.conferenceInfo.meetingUid != uid) {
            service.submitDelayed(RecordStopToastAction(this, member))
        }
        service.localRecordInfo.setUidRecording(enabled, uid)
    }
}
