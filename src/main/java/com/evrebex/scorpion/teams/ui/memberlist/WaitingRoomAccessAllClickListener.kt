package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

class WaitingRoomAccessAllClickListener(private val fragment: MemberListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        //统计-会议等候室管理-全部接入
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_waitingRoomManage_accessAll")
        // After the statistics event, the admit-all dialog asks for confirmation.
        fragment.showPermitAllDialog()
    }

}
