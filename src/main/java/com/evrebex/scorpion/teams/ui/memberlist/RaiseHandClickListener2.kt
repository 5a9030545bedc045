/*
 * On tap, forwards a member's raised-hand action to the listener and records a statistics event,
 * unless the adapter is in view mode 3.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

class RaiseHandClickListener2(
    private val adapter: MemberListAdapter,
    private val member: MeetingMember
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (adapter.viewMode != 3) {
            adapter.listener?.onMemberHandClick(member)
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_userList_sb_hands")
        }
    }
}
