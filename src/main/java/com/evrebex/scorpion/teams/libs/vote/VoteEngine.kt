/*
 * Contract for getting vote page URLs for a meeting or one vote; init must set the server first,
 * and results may be null.
 */
package com.evrebex.scorpion.teams.libs.vote

import com.evrebex.scorpion.teams.libs.ApiErrorCallback
import com.evrebex.scorpion.teams.libs.vote.network.VoteResult

interface VoteEngine: ApiErrorCallback {

    fun init(baseUrl: String, aliDnsIp: String)
    fun getVoteUrl(accessToken: String, meetingId: String): VoteResult?
    fun getVoteDetailUrl(accessToken: String, meetingId: String, voteId: String): VoteResult?
}
