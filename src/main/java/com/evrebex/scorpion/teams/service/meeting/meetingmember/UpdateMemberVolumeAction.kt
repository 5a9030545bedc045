package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class UpdateMemberVolumeAction(
    private val service: MeetingMemberServiceImpl,
    private val volumeIndex: Int
) : () -> Unit {
    override fun invoke() {
        val selfMember = service.selfMember
        // Volume updates only while self audio is enabled; otherwise the last level stays.
        if (selfMember != null && selfMember.isAudioEnabled) {
            selfMember.volumeLevel = service.toVolumeLevel(volumeIndex)
        }
    }
}
