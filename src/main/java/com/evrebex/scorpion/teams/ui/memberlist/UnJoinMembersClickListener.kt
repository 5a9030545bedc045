/*
 * Records a statistics event for opening the unjoined-members list, then switches the fragment to
 * its unjoined tab; each click records one event.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

class UnJoinMembersClickListener(private val fragment: MemberListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        //统计-会议未入会成员
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_userlist_not_in")
        fragment.showUnJoinTab()
    }

}
