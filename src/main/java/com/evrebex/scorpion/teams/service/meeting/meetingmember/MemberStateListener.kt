package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.common.ManagedService

interface MemberStateListener : ManagedService {
    /**
     * Keeps the member given by uid on top of the list, or stops keeping it there.
     */
    fun setMemberSticky(uid: String, sticky: Boolean)
}
