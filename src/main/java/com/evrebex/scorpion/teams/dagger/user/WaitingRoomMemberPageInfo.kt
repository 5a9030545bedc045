/*
 * One page of waiting members plus a total, a hasMore flag and a Long join time for the next page;
 * the list may be null.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class WaitingRoomMemberPageInfo(
    val total: Int,
    val hasMore: Boolean,
    val nextPageFirstJoinTime: Long,
    val waitingMembers: List<WaitingRoomMember>?
)
