/*
 * Opens the more menu for a member on tap and records a statistics event.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

class MoreButtonClickListener(
    private val adapter: MemberListAdapter,
    private val member: MeetingMember
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // In view mode 3, only the local user's own entry still responds.
        if (adapter.viewMode != 3 || member.isSelf) {
            adapter.listener?.onMemberMoreClick(member)
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_userList_sb_more")
        }
    }
}
