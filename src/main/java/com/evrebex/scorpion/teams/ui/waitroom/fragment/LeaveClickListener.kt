/*
 * Handles the waiting-room leave button by recording a statistics event and asking the fragment's
 * delegate, if one is set, to leave.
 */
package com.evrebex.scorpion.teams.ui.waitroom.fragment

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

internal class LeaveClickListener(private val fragment: WaitingRoomFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_waitingRoom_leave")
        fragment.delegate?.leaveWaitingRoom()
    }
}
