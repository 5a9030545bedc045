/*
 * Groups a meeting id with optional online-meeting, sign and vote details, each of which may be
 * null.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class MeetingAggregateInfo(
    val meetingId: String,
    val onlineMeetingInfo: OnlineMeetingInfo?,
    val signInfo: SignInfo?,
    val voteInfo: VotesInfo?
)
