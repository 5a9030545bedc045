/*
 * Routes the meeting page's callbacks to MeetingActivity: backgrounding the meeting while opening
 * MainActivity, finishing it, and starting screen capture.
 */
package com.evrebex.scorpion.teams.ui

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import com.evrebex.scorpion.teams.MainActivity
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.ui.meeting.VideoPageListener
import com.synevel.logger.Logger

class MeetingActivityCallbacks(private val activity: MeetingActivity) : VideoPageListener {
    override fun moveToBack() {
        // Records the background state in the shared meeting graph before the task moves back and
        // MainActivity opens.
        MeetingGraph.meetingActivityState = MeetingActivityState.BACK
        activity.moveTaskToBack(true)
        activity.startActivity(Intent(activity, MainActivity::class.java))
    }

    override fun finishMeeting() {
        activity.finishByMyself()
    }

    override fun startScreenCapture() {
        val packageName = activity.packageName
        val uid = activity.packageManager.getApplicationInfo(packageName, 0).uid
        val captureIntent = activity.buildProjectionIntent(activity, uid, packageName)
        // A projection intent that the activity builds for this app's uid and package goes
        // straight to the presenter; only a null one falls back to the system's capture consent
        // screen.
        if (captureIntent != null) {
            activity.meetingPresenter?.handleShareIntent(captureIntent)
        } else {
            activity.mediaProjectionManager =
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // The consent result comes back under request code 201; if no intent is created, only
            // a debug log is written.
            activity.mediaProjectionManager!!.createScreenCaptureIntent()?.let { intent ->
                activity.startActivityForResult(intent, 201)
            } ?: Logger.debug("MeetingActivity", "captureIntent is null")
        }
    }
}
