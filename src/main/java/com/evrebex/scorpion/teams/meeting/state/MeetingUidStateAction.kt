/*
 * Records a network signal value only when the uid matches the conference's meetingUid. Values for
 * any other uid are dropped.
 */
package com.evrebex.scorpion.teams.meeting.state

internal class MeetingUidStateAction(
    private val service: MeetingStateService,
    private val meetingUid: String,
    private val value: Int
) : () -> Unit {
    override fun invoke() {
        if (meetingUid == service.meetingInfo.conferenceInfo.meetingUid) {
            service.meetingInfo.setLocalNetworkSignal(value)
        }
    }
}
