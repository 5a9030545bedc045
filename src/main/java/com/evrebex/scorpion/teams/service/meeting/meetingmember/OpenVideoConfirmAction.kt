/*
 * Confirm handler of the open-video request dialog: it sets selfConfig's content status to
 * NORMAL_OPEN.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode

internal class OpenVideoConfirmAction(
        private val owner: ShowRequestOpenVideoDialogAction
) : () -> Unit {
    override fun invoke() {
        owner.service.selfConfig.setContentStatus(OpenMode.NORMAL_OPEN)
    }
}
