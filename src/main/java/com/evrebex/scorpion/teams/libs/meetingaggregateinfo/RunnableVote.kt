/*
 * A vote held by VotesInfo, with its questions, times, status and total; @Keep preserves it under
 * shrinking.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class RunnableVote(
    val anonymous: Boolean,
    val duration: String,
    val endTime: Double,
    val id: String,
    val questions: List<Question>,
    val startTime: Double,
    val status: String,
    val title: String,
    val voteTotal: Int,
    val voteUrl: String
)
