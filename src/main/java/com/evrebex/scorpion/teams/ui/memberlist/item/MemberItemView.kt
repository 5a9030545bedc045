/*
 * Contract the row presenter drives: bindMember receives the whole member once on attach, then
 * each setter updates one displayed field from a stream.
 */
package com.evrebex.scorpion.teams.ui.memberlist.item

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember

interface MemberItemView {

    fun bindMember(member: MeetingMember)

    fun setNickName(nickName: String)

    fun setMainVenue(mainVenue: Boolean)

    fun setSpeakerEnabled(speakerEnabled: Boolean)

    fun setDesktopSharing(desktopSharing: Boolean)

    fun setVolumeLevel(volume: Int)

    fun setLastSticky(lastSticky: Boolean)
}
