/*
 * Listener action that calls onFetchInviteUrl, with no arguments, on the FetchListener it is
 * given.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.FetchListener

internal object FetchInviteUrlLambda : (FetchListener) -> Unit {
    override fun invoke(p1: FetchListener) {
        p1.onFetchInviteUrl()
    }
}
