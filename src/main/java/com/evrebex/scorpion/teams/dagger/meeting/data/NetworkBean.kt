/*
 * Carries one network statistics sample whose numeric fields are nullable and default to null.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

@Keep
data class NetworkBean(
    var bitrate: Float? = null,
    var direction: Boolean = false,
    var jitter: Int? = null,
    var lost: Float? = null,
    var rtt: Int? = null
)
