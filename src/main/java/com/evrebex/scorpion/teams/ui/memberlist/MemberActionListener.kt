package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember

/**
 * Row actions from the member list. The adapter turns its own refresh into reloadMembers.
 */
interface MemberActionListener {
    fun onMemberHandClick(member: MeetingMember)
    fun onMemberSpeakerClick(member: MeetingMember)
    fun onMemberMoreClick(member: MeetingMember)
    fun onMemberShareClick(member: MeetingMember)
    fun toggleLocalVideo()
    fun reloadMembers()
    fun toggleLocalAudio()
    fun setMemberAudio(memberId: String, enabled: Boolean)
    fun setMemberVideo(memberId: String, enabled: Boolean)
}
