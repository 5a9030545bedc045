/*
 * Combines a vote total with its meeting id and voter.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

@Keep
data class VoteBean(
    val vote: Vote,
    val meetingId: String,
    val voter: VoterBean
)
