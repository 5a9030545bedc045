package com.evrebex.scorpion.teams.ui

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

class WaitingRoomReminderClickListener(private val activity: MeetingActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_waitingRoomPop_noMorereminders")
        // type 1 stops the join reminders, and any other value stops the close reminders. Both then
        // dismiss the tip.
        if (type == 1) {
            activity.meetingPresenter?.stopJoinReminders()
        } else {
            activity.meetingPresenter?.stopCloseReminders()
        }
        activity.meetingPresenter?.dismissWaitRoomTip()
    }
}
