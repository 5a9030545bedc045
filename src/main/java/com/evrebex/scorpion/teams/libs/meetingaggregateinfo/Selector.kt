/*
 * A name and user id pair; @Keep preserves it under code shrinking.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class Selector(
    val name: String,
    val userId: String
)
