/*
 * Forwards a tap on a member row to the listener's speaker handler, unless the adapter is in view
 * mode 3.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember

class MemberItemClickListener(
    private val adapter: MemberListAdapter,
    private val member: MeetingMember
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (adapter.viewMode != 3) {
            adapter.listener?.onMemberSpeakerClick(member)
        }
    }
}
