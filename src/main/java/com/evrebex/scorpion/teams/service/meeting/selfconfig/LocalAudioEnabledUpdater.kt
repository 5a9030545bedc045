package com.evrebex.scorpion.teams.service.meeting.selfconfig

internal class LocalAudioEnabledUpdater(
    private val owner: LocalAudioStateHandler,
    private val audioEnabled: Boolean
) : () -> Unit {
    /**
     * Runs on the service thread. activeAudioUserUid is cleared only when it equals the self member's uid.
     */
    override fun invoke() {
        val meetingInforService = owner.service.meetingInfo
        val selfMember =
            meetingInforService.members.firstOrNull { it.isSelf }
        selfMember?.setAudioEnabled(audioEnabled)

        selfMember?.uid?.let { meetingInforService.removeRequest(it) }
        if (meetingInforService.activeAudioUserUid == selfMember?.uid) {
            meetingInforService.activeAudioUserUid = ""
        }
    }
}
