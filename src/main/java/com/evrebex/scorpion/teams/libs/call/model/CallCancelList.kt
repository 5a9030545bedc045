/*
 * Wraps an array of string ids in one kept, immutable data class.
 */
package com.evrebex.scorpion.teams.libs.call.model

import androidx.annotation.Keep

@Keep
data class CallCancelList(val ids: Array<String>)
