/*
 * A member-style record with nullable nickname and avatar that embeds a WaitingRoomData; unlike
 * WaitingRoomMember, it has no joinReason field.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class WaitingRoomSelfData(
    val uid: String,
    val nickname: String?,
    val lastJoinTime: String,
    val avatar: String?,
    val id: String,
    val status: Int,
    val companyId: String,
    val uidType: Int,
    val waitingRoom: WaitingRoomData
)
