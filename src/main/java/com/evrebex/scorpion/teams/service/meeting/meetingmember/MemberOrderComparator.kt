/*
 * Orders meeting members so that the self member sorts ahead of all others.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import java.util.Comparator
import kotlin.comparisons.compareValues

class MemberOrderComparator<T> : Comparator<T> {
    /**
     * 自己在前，非自己在后
     */
    override fun compare(o1: T, o2: T): Int {
        // For self against another member, this compares false with true and gives a negative
        // result.
        return compareValues(!(o1 as MeetingMember).isSelf, !(o2 as MeetingMember).isSelf)
    }
}
