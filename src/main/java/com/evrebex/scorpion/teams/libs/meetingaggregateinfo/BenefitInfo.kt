/*
 * Immutable benefit record; id is typed as Double, while the counts and codes are Int.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class BenefitInfo(
    val concurrent: Int,
    val costType: Int,
    val id: Double,
    val meetingCount: Int,
    val type: Int
)
