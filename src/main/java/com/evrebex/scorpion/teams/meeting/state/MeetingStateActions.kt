package com.evrebex.scorpion.teams.meeting.state

import android.content.Intent
import com.evrebex.scorpion.teams.common.ManagedService

/**
 * Operations that move the meeting between MeetingState values, run as a managed service.
 */
interface MeetingStateActions : ManagedService {

    fun startDesktopPublish(intent: Intent)

    fun resetState()

    fun stopCurrentState()

    fun restoreState()

    fun updateProperty(key: String, value: Int)

}
