/*
 * Pairs an id with a success flag and an optional, nullable reason.
 */
package com.evrebex.scorpion.teams.libs.call.model

import androidx.annotation.Keep

@Keep
data class CallCancelResult(
    val id: String,
    val isSuccess: Boolean,
    val reason: String?
)
