/*
 * Carries two integers: a cost type code and a limit value.
 */
package com.evrebex.scorpion.teams.libs.call.model

import androidx.annotation.Keep

@Keep
data class CallLimitResult(
    val costType: Int,
    val limit: Int
)
