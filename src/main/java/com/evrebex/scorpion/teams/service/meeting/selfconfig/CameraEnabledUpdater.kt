/*
 * Sets the requested video flag on the first member marked as self; does nothing if no member is
 * self.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

internal class CameraEnabledUpdater(
    private val owner: LocalVideoStateHandler,
    private val cameraEnabled: Boolean
) : () -> Unit {
    override fun invoke() {
        val selfMember =
            owner.service.meetingInfo.members.firstOrNull { it.isSelf }
        selfMember?.setVideoEnabled(cameraEnabled)
    }
}
