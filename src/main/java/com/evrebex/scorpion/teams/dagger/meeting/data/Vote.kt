/*
 * Holds a vote count, the single total used inside VoteBean.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

@Keep
data class Vote(
    val voteTotal: Int
)
