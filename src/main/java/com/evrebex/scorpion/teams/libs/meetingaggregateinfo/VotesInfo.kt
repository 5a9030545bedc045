/*
 * Voting state flags plus the current vote, which may be null.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class VotesInfo(
    val runnableVote: RunnableVote?,
    val voted: Boolean,
    val voting: Boolean
)
