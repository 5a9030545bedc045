package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.common.ManagedService

interface MemberStateListener : ManagedService {
    /**
     * Reports the raise-hand state for the member given by operatorUid.
     */
    fun updateMemberState(operatorUid: String, isRaiseHand: Boolean)
}
