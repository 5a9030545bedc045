/*
 * Sign record with its Creator; start and end times are Double values, and status is Int.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class LastEndSign(
    val creator: Creator,
    val endTime: Double,
    val id: String,
    val signUrl: String,
    val startTime: Double,
    val status: Int,
    val theme: String,
    val totalSignedNum: Int
)
