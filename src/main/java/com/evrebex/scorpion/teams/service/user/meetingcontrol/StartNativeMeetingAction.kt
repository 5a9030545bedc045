/*
 * Launches MeetingActivity from the current activity, or records that the launch is still owed. It
 * blocks the calling thread until the activity-change stream gives its first value. On success it
 * clears needToStartNativeView and sets the state to IN_MEETING. Otherwise it sets the flag, and
 * AppFrontHandler retries only while the state is IN_MEETING.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import android.content.Intent
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.synevel.logger.Logger

/**
 * Action that launches the native meeting activity.
 */
internal class StartNativeMeetingAction(
    private val service: MeetingControlService
) : (() -> Unit) {

    override fun invoke() {
        // no current activity: remember to start the native view later
        val context = service.contextModule.activityChanges().blockingFirst().get()
        if (context != null) {
            service.needToStartNativeView = false
            Logger.warn("MeetingControlService", "startNativeMeetingView meetingstate: ${MeetingGraph.meetingActivityState}")
            val intent = Intent(context, MeetingActivity::class.java)
            // SINGLE_TOP reuses a MeetingActivity already on top instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
            MeetingGraph.meetingActivityState = MeetingActivityState.IN_MEETING
        } else {
            service.needToStartNativeView = true
        }
    }
}
