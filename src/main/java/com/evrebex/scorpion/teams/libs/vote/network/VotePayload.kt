/*
 * Holds a required meetingId and a voteId that defaults to empty.
 */
package com.evrebex.scorpion.teams.libs.vote.network

import androidx.annotation.Keep

@Keep
data class VotePayload(val meetingId: String, val voteId: String = "")
