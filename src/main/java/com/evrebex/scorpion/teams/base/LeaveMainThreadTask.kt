/*
 * Main-thread part of leaving a meeting, posted by leaveMeeting when it is called off the main
 * thread; it dismisses the float dialog, destroys both remote board managers and finishes the
 * current activity.
 */
package com.evrebex.scorpion.teams.base

import com.evrebex.scorpion.teams.permission.FloatPermissionManager
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.synevel.logger.Logger
import com.synevel.remoteboard.RemoteBoardManager
import com.synevel.remoteboard.RemoteBoardManager2

internal object LeaveMainThreadTask: Runnable {
    override fun run() {
        Logger.warn("DaggerGraph", "leave in mainThread")
        FloatPermissionManager.dismissDialog()
        RemoteBoardManager2.INSTANCE.destroy()
        RemoteBoardManager.destroyMarkView()

        // Only a MeetingActivity is finished; any other tracked activity stays open.
        MeetingGraph.appComponent?.contextModule?.currentActivity?.let { activityRef ->
            if (activityRef.get() is MeetingActivity) {
                (activityRef.get() as MeetingActivity).finishSelf()
            }
        }
    }
}
