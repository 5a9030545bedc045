/*
 * Wraps an optional chat message, null by default, as a change event.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep
import com.evrebex.scorpion.teams.module.chat.model.ChatMessage

@Keep
data class MessageChangeEvent(
    val message: ChatMessage?=null
)
