/*
 * Entry points for changing the meeting state, covering sharing, whiteboard, video and option
 * updates, declared alongside ManagedService.
 */
package com.evrebex.scorpion.teams.meeting.state

import android.content.Intent
import com.evrebex.scorpion.teams.common.ManagedService

interface MeetingStateActions : ManagedService {

    fun startDesktopPublish(intent: Intent)

    fun toggleWhiteboard()

    fun stopDesktopPublish()

    fun goToVideo()

    fun updateMeetingOption(key: String, value: Int)

}
