package com.evrebex.scorpion.teams.ui

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

class WaitingRoomReminderClickListener(private val activity: MeetingActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_waitingRoomPop_noMorereminders")
        // type 1 picks showWaitRoomRemind, and any other value picks showWaitRoomTip. Both then
        // dismiss the tip.
        if (type == 1) {
            activity.meetingPresenter?.showWaitRoomRemind()
        } else {
            activity.meetingPresenter?.showWaitRoomTip()
        }
        activity.meetingPresenter?.dismissWaitRoomTip()
    }
}
