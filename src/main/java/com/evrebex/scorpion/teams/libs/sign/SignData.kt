/*
 * Response of the current-sign request: signing and signed flags and an optional runnable sign.
 */
package com.evrebex.scorpion.teams.libs.sign

import androidx.annotation.Keep
import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.RunnableSign

@Keep
data class SignData(
    val signing: Boolean,
    val signed: Boolean,
    val runnableSign: RunnableSign?
)
