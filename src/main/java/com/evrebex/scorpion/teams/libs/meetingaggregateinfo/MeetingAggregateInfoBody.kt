/*
 * Pairs a nullable session id with a meeting id that defaults to null when omitted.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class MeetingAggregateInfoBody(
    val sessionId: String?,
    val meetingId: String? = null
)
