package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember

/**
 * Row actions from the member list. The adapter turns its own refresh into onSelectAll.
 */
interface MemberActionListener {
    fun onMemberMoreClick(member: MeetingMember)
    fun onMemberAudioClick(member: MeetingMember)
    fun onMemberVideoClick(member: MeetingMember)
    fun onMemberHandClick(member: MeetingMember)
    fun onRefresh()
    fun onSelectAll()
    fun onAllMuted()
    fun updateMemberRole(memberId: String, isHost: Boolean)
    fun updateMemberState(memberId: String, isHandUp: Boolean)
}
