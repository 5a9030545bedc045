/*
 * Bundles the room code, type, content, sender name and image, target members and invite type into
 * one immutable value.
 */
package com.evrebex.scorpion.teams.libs.call.model

import androidx.annotation.Keep

@Keep
data class CallRequest(
    val roomCode: String,
    val type: String,
    val content: String,
    val fromName: String,
    val fromHeadImage: String,
    val toInfos: Array<CallMemberInfo>,
    val inviteType: Int
)
