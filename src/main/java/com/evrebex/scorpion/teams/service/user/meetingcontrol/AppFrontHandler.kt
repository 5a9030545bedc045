/*
 * Reacts to the app's foreground changes by reopening whatever screen the service still owes the
 * user. The three checks are independent, so one return to the front can open the waiting room,
 * then the web screen, then the native meeting view. A false argument only logs.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.synevel.logger.Logger

/**
 * Handler for app-in-front changes.
 */
internal class AppFrontHandler(
    private val service: MeetingControlService
) : ((Boolean) -> Unit) {

    override fun invoke(appInFront: Boolean) {
        onAppFrontChanged(appInFront)
    }

    private fun onAppFrontChanged(appInFront: Boolean) {
        // All three flags are logged before any check, so the log shows why each screen did or did
        // not open.
        Logger.warn("MeetingControlService",
            "appInFront $appInFront needToStartNativeView ${service.needToStartNativeView} " +
            "isInWaitRoom ${service.mWaitRoomInfo.isInWaitRoom} " +
            "isScanVoteCode ${service.qrcodeInfo.isScanVoteCodeValue}."
        )
        if (appInFront && service.mWaitRoomInfo.isInWaitRoom) {
            service.openWaitingRoomActivity()
        }
        if (appInFront && service.qrcodeInfo.isScanVoteCodeValue) {
            service.openWebActivity()
        }
        // needToStartNativeView stays true when StartNativeMeetingAction found no activity, and
        // only with IN_MEETING is the start rerun.
        if (appInFront && service.needToStartNativeView && MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING) {
            Logger.warn("MeetingControlService", "will start active when app back to front .")
            service.startNativeMeetingView()
        }
    }
}
