package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember

/**
 * Comparator for sorting meeting members, self at the top of the list.
 */
class MemberComparator<T> : Comparator<T> {
    /**
     * false sorts before true, so self comes first, and the stable sort keeps the others' order.
     * Non-MeetingMember items throw ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues(!(o1 as MeetingMember).isSelf, !(o2 as MeetingMember).isSelf)
    }

}
