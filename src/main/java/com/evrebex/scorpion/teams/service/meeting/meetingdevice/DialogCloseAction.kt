/*
 * Closes the service's performance warning dialog and clears the reference to it.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

internal class DialogCloseAction(
    private val owner: PerformanceWarningAction
) : () -> Unit {
    override fun invoke() {
        owner.service.deviceDialog?.close()
        owner.service.deviceDialog = null
    }
}
