/*
 * Contract a vote service exposes: fetch a vote, or repeat it.
 */
package com.evrebex.scorpion.teams.meeting.factory.vote

import com.evrebex.scorpion.teams.common.ManagedService

interface VoteView : ManagedService {
    fun startVote(edit: Boolean)
    fun refresh()
}
