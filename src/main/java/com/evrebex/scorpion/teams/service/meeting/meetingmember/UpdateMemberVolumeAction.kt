/*
 * Converts the volume index with toNetworkLevel and stores it on the local member, but only while
 * that member's audio is enabled.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class UpdateMemberVolumeAction(
    private val service: MeetingMemberServiceImpl,
    private val volumeIndex: Int
) : () -> Unit {
    override fun invoke() {
        val selfMember = service.findSelfMember()
        if (selfMember != null && selfMember.isAudioEnabled()) {
            selfMember.setVolumeLevel(service.toNetworkLevel(volumeIndex))
        }
    }
}
