/*
 * Confirm handler of the open-audio request dialog: it sets selfConfig's media status to
 * NORMAL_OPEN.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode

internal class OpenAudioConfirmAction(
        private val owner: ShowRequestOpenAudioDialogAction
) : () -> Unit {
    override fun invoke() {
        owner.service.selfConfig.setMediaStatus(OpenMode.NORMAL_OPEN)
    }
}
