/*
 * Listener action that calls onFetchMeetingDetail, with no arguments, on the FetchListener it is
 * given.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.FetchListener

internal object FetchMeetingDetailLambda : (FetchListener) -> Unit {
    override fun invoke(p1: FetchListener) {
        p1.onFetchMeetingDetail()
    }
}
