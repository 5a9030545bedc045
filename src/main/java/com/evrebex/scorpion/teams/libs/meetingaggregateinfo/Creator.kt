/*
 * Creator record in which companyId may be null, unlike in CreatorX.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class Creator(
    val companyId: String?,
    val mobile: String,
    val name: String,
    val userId: String
)
