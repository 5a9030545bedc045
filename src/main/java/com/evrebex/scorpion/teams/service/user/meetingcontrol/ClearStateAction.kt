package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType

/**
 * Action that clears the audio focus state.
 */
internal class ClearStateAction(
    private val service: MeetingControlService
) : (() -> Unit) {

    override fun invoke() {
        // Only audio focus is reset; other appInfo state is kept.
        service.appInfo.audioFocusStatus = AudioFocusType.NONE
    }
}
