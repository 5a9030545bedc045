/*
 * Converts the level with toNetworkLevel and stores it on the member with that uid. Members with
 * audio off keep their old level, and an unknown uid is logged twice without changing anything.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.synevel.logger.Logger

internal class UpdateSpeakerVolumeAction(
    private val service: MeetingMemberServiceImpl,
    private val memberId: String,
    private val volumeLevel: Int
) : () -> Unit {
    override fun invoke() {
        val member = service.findMemberByUid(memberId)
        if (member != null) {
            if (member.isAudioEnabled()) {
                member.setVolumeLevel(service.toNetworkLevel(volumeLevel))
            }
        } else {
            Logger.wtf("not found member, ignore update speaker volume")
            Logger.verbose("member(id: $memberId) not found.")
        }
    }
}
