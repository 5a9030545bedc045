/*
 * Turns the go-to-native result into an entered meeting. It builds a MeetingStateStore from the
 * service's conference info and a copy of its users, hands the store to MeetingGraph, then
 * launches the native view. The result flag is only logged. When conference info is null, as after
 * ResetOnLeaveRunnable, nothing happens.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.synevel.logger.Logger

/**
 * Handler for goToNativeObservable result.
 */
internal class GoToNativeResultHandler(
    private val service: MeetingControlService
) : ((Boolean) -> Unit) {

    override fun invoke(result: Boolean) {
        onGoToNativeResult(result)
    }

    private fun onGoToNativeResult(result: Boolean) {
        Logger.warn("MeetingControlService", "goToNativeObservable result: $result")
        val info = service.conferenceInfo
        if (info != null) {
            service.appInfo.isConnected = true
            val stateStore = MeetingStateStore(info)
            // The ArrayList copy keeps later edits to service.users out of the store.
            stateStore.members = ArrayList(service.users)
            MeetingGraph.enterMeeting(service.contextModule.application, stateStore)
            service.startNativeMeetingView()
        }
    }
}
