/*
 * Routes a bottom-action click by the fragment's current tab: the unjoined tab reloads unjoined
 * members, the waiting-room tab loads participants, and other tabs do nothing.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.dagger.meeting.data.MemberListTab

class BottomActionClickListener(
    private val fragment: MemberListFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (fragment.currentTabType == MemberListTab.UnJoinMembers) {
            fragment.loadUnJoinMembers()
        } else if (fragment.currentTabType == MemberListTab.WaitingRoom) {
            fragment.loadParticipantMembers()
        }
    }

}
