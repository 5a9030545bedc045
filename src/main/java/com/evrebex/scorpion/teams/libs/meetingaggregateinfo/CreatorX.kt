/*
 * Same fields as Creator, except that companyId here is non-nullable.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class CreatorX(
    val companyId: String,
    val mobile: String,
    val name: String,
    val userId: String
)
