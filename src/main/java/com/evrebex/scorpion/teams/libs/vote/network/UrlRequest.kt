/*
 * Body for getVoteUrl: one string payload, kept from shrinker renaming.
 */
package com.evrebex.scorpion.teams.libs.vote.network

import androidx.annotation.Keep

@Keep
data class UrlRequest(val payload: String)
