/*
 * Handles a tap on a member's mic button. For the local user it toggles local audio. For another
 * member, outside view mode 3, it records a statistics event and flips that member's audio.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

class MicToggleClickListener(
    private val adapter: MemberListAdapter,
    private val member: MeetingMember
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (member.isSelf) {
            adapter.listener?.toggleLocalAudio()
        } else if (adapter.viewMode != 3) {
            FridayStatisticsModule.scheduleEvent(
                "mob_inMeeting_userList_sb_mic",
                hashMapOf("event_result" to if (!member.isAudioEnabled()) "true" else "false")
            )
            adapter.listener?.setMemberAudio(member.uid, !member.isAudioEnabled())
        }
    }
}
