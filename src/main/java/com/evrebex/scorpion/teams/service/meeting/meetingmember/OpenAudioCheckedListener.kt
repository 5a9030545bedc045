/*
 * Boolean callback given to the main-venue dialog; it sets selfConfig's media status, and in one
 * case also its content status, to NORMAL_OPEN.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode

internal class OpenAudioCheckedListener(
        private val owner: ShowMainVenueDialogAction
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        onCheckedChanged(p1)
    }

    fun onCheckedChanged(isSelected: Boolean) {
        if (!owner.isOpenAudio && isSelected) {
            owner.service.selfConfig.setContentStatus(OpenMode.NORMAL_OPEN)
        }
        owner.service.selfConfig.setMediaStatus(OpenMode.NORMAL_OPEN)
    }
}
