/*
 * Holds the room code, type and sender id, plus a CallResult array for the targets.
 */
package com.evrebex.scorpion.teams.libs.call.model

import androidx.annotation.Keep

@Keep
data class CallRequestResponse(
    val roomCode: String,
    val type: String,
    val fromId: String,
    val callResults: Array<CallResult>
)
