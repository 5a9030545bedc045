/*
 * Orders meeting members by getIndex() descending, so a member with index 7 sorts before one with
 * index 3.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember

internal object MemberSortComparator : Comparator<MeetingMember> {
    override fun compare(a1: MeetingMember, a2: MeetingMember) = a2.getIndex() - a1.getIndex()
}
