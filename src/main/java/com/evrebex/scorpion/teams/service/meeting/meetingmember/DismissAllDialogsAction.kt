package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class DismissAllDialogsAction(
    private val service: MeetingMemberServiceImpl
) : () -> Unit {
    override fun invoke() {
        // Each dialog gets addKeyboardListener before its reference is dropped; null references
        // are skipped, so a repeat call does nothing.
        service.oneButtonDialog?.close()
        service.oneButtonDialog = null
        service.twoButtonCheckboxDialog?.addKeyboardListener()
        service.twoButtonCheckboxDialog = null
        service.twoButtonDialog?.addKeyboardListener()
        service.twoButtonDialog = null
        service.pendingTwoButtonDialog?.addKeyboardListener()
        service.pendingTwoButtonDialog = null
    }
}
