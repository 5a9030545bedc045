/*
 * Turns local video off, then closes the performance warning dialog and clears the service's
 * reference.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

internal class DialogDismissAction(
    private val owner: PerformanceWarningAction
) : () -> Unit {
    override fun invoke() {
        owner.service.selfConfig.setVideoOpen(false)
        owner.service.deviceDialog?.close()
        owner.service.deviceDialog = null
    }
}
