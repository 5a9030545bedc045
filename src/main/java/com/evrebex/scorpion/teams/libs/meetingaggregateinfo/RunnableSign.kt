/*
 * Holds a sign item's creator, start and end times, status, theme and URL, with the times and
 * totalSignedNum kept as strings.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class RunnableSign(
    val creator: CreatorX,
    val endTime: String,
    val id: String,
    val signUrl: String,
    val startTime: String,
    val status: String,
    val theme: String,
    val totalSignedNum: String
)
