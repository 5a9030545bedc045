/*
 * Closes the pending two-button dialog, if one is shown, then sets the self config's content
 * status to AUTO_OPEN.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode

internal class DismissAndAutoCloseAction(
    private val service: MeetingMemberServiceImpl
) : () -> Unit {
    override fun invoke() {
        service.pendingTwoButtonDialog?.close()
        service.selfConfig.setContentStatus(OpenMode.AUTO_OPEN)
    }
}
