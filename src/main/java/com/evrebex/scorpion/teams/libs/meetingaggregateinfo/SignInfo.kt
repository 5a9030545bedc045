/*
 * Sign-in state flags for the meeting; lastEndSign and runnableSign may each be null.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class SignInfo(
    val lastEndSign: LastEndSign?,
    val meetingSigned: Boolean,
    val runnableSign: RunnableSign?,
    val signed: Boolean,
    val signing: Boolean
)
