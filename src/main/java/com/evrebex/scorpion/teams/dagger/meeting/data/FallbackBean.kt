/*
 * Holds fallback display text and behavior, defaulting to empty text and "toast".
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

@Keep
data class  FallbackBean(
    var displayText: String = "",
    var behavior: String = "toast"
)
