/*
 * On click, records a statistics event, opens the role screen, then dismisses the waiting-room
 * tip; the event is recorded even when no presenter exists.
 */
package com.evrebex.scorpion.teams.ui

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

class WaitingRoomCheckClickListener(private val activity: MeetingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_waitingRoomPop_checkNow")
        activity.meetingPresenter?.showRoleScreen()
        activity.meetingPresenter?.dismissWaitRoomTip()
    }
}
