/*
 * Holds one chat message with its sender details and send status.
 */
package com.evrebex.scorpion.teams.module.chat.model

import com.evrebex.scorpion.teams.ui.chat.SendStatus

/**
 * msgId, status and isSender can be reassigned after creation; isSender starts false unless
 * passed.
 */
data class ChatMessage(
    var msgId: Long,
    val fromId: String,
    val userName: String,
    val avatar: String,
    val content: String,
    val timestamp: Long,
    var status: SendStatus,
    var isSender: Boolean = false,
)
