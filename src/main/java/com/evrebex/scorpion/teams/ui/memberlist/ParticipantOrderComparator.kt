/*
 * Orders members by last speak time, with the most recent speaker first.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember

object ParticipantOrderComparator : Comparator<MeetingMember> {

    override fun compare(first: MeetingMember, second: MeetingMember): Int {
        // For example, if first spoke at 5 and second at 9, this returns 1, so second is placed
        // ahead; equal times return 0.
        return (if (second.getLastSpeakTime() > first.getLastSpeakTime()) 1 else (if (second.getLastSpeakTime() < first.getLastSpeakTime()) -1 else 0))
    }
}
