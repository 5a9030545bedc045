package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class DismissAllDialogsAction(
    private val service: MeetingMemberServiceImpl
) : () -> Unit {
    override fun invoke() {
        // Each dialog gets close() before its reference is dropped; null references
        // are skipped, so a repeat call does nothing.
        service.oneButtonDialog?.close()
        service.oneButtonDialog = null
        service.twoButtonCheckboxDialog?.close()
        service.twoButtonCheckboxDialog = null
        service.twoButtonDialog?.close()
        service.twoButtonDialog = null
        service.pendingTwoButtonDialog?.close()
        service.pendingTwoButtonDialog = null
    }
}
