/*
 * Wraps one integer total; @Keep preserves it under code shrinking.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class WaitingRoomResult(
    val total: Int
)
