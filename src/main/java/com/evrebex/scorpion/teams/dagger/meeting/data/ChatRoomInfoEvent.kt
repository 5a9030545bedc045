/*
 * Wraps an optional ChatRoomInfo, null by default, as a single event payload.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

@Keep
data class ChatRoomInfoEvent(
    val chatRoomInfo: ChatRoomInfo? = null
)
