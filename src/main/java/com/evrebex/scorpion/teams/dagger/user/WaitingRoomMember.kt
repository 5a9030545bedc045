/*
 * One waiting-room member; as a data class, equality compares all nine fields, including
 * lastJoinTime, which is kept as a String.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class WaitingRoomMember(
    val uid: String,
    val nickname: String,
    val lastJoinTime: String,
    val avatar: String,
    val id: String,
    val status: Int,
    val companyId: String,
    val uidType: Int,
    val joinReason: Int
)
