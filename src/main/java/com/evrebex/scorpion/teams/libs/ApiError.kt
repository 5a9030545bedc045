/*
 * Error code and message, filled from a JSON error body by Gson.
 */
package com.evrebex.scorpion.teams.libs

import androidx.annotation.Keep

@Keep
data class ApiError(
    val code: Int = 0,
    val message: String = ""
)
