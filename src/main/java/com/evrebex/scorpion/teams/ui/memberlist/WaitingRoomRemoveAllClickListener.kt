/*
 * Each click records a statistics event for removing all waiting-room members, then opens the
 * fragment's remove-waiting dialog with a true flag.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

class WaitingRoomRemoveAllClickListener(private val fragment: MemberListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        //统计 会议等候室管理 移出全部
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_waitingRoomManage_removeAll")
        fragment.showRemoveWaitingDialog(true)
    }

}
