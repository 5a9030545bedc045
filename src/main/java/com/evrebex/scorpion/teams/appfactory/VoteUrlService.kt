/*
 * Declares the managed-service contract for requesting a vote URL from a vote payload.
 */
package com.evrebex.scorpion.teams.appfactory

import com.evrebex.scorpion.teams.common.ManagedService
import com.evrebex.scorpion.teams.libs.vote.network.VotePayload

interface VoteUrlService : ManagedService {

    fun requestVoteUrl(payload: VotePayload)
}
