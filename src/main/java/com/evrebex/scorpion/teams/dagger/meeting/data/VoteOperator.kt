/*
 * Holds a single userId string, with no other field carried.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

@Keep
data class VoteOperator(
    val userId: String
)
