/*
 * Wraps a single integer resp field in a kept data class.
 */
package com.evrebex.scorpion.teams.libs.call.model

import androidx.annotation.Keep

@Keep
data class CallResponseBody(val resp: Int)
