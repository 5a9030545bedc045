/*
 * Pairs a session id with a code in one immutable value.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class PermitJoinInfo(
    val sessionId: String,
    val code: String
)
