/*
 * Groups CallCancelResult entries into one array-backed, kept data class.
 */
package com.evrebex.scorpion.teams.libs.call.model

import androidx.annotation.Keep

@Keep
data class CallCancelResults(val cancelResults: Array<CallCancelResult>)
