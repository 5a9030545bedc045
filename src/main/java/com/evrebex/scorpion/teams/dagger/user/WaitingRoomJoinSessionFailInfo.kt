/*
 * Holds one failed waiting-room session join, with member, session, nickname and an integer reason
 * code.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class WaitingRoomJoinSessionFailInfo(
    val waitingRoomId: String,
    val waitingRoomMemberId: String,
    val sessionId: String,
    val nickname: String,
    val reason: Int
)
