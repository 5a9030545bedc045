/*
 * Names a message sender, with an avatar that has a default but may be null.
 */
package com.evrebex.scorpion.teams.module.chat.model

import androidx.annotation.Keep

@Keep
data class MsgFromUser(
    val name: String,
    val avatar: String? = ""
)
