/*
 * Names a voter and gives their user id, as VoteBean embeds it.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

@Keep
data class VoterBean(
    val name: String,
    val userId: String
)
