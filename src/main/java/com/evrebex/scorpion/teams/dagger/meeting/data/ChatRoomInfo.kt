package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

/**
 * 聊天室信息
 */
@Keep
data class ChatRoomInfo(
    val chatRoomId: Long,
    val chatRoomPassword: String
)
