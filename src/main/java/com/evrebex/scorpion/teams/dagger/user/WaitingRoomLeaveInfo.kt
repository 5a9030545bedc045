/*
 * Describes a waiting-room departure; both identifiers may be null, while the reason code is
 * always present.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class WaitingRoomLeaveInfo(
    val waitingRoomId: String?,
    val waitingRoomMemberId: String?,
    val reason: Int
)
