/*
 * Closes the two-button dialog, if one is shown, then sets the self config's media status to
 * AUTO_OPEN.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode

internal class DismissAndAutoOpenAction(
    private val service: MeetingMemberServiceImpl
) : () -> Unit {
    override fun invoke() {
        service.twoButtonDialog?.close()
        service.selfConfig.setMediaStatus(OpenMode.AUTO_OPEN)
    }
}
