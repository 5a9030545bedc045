/*
 * Response of getVoteUrl: a url plus expireIn and expireTime values.
 */
package com.evrebex.scorpion.teams.libs.vote.network

import androidx.annotation.Keep

@Keep
data class VoteResult(val url: String, val expireIn: Long, val expireTime: Long)
