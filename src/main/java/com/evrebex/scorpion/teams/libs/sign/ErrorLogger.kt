/*
 * Logs a warning for a failed current-sign lookup, built from the numeric code.
 */
package com.evrebex.scorpion.teams.libs.sign

import com.evrebex.scorpion.teams.libs.ApiError
import com.synevel.logger.Logger

internal object ErrorLogger : (Int, ApiError) -> Unit {
    override fun invoke(code: Int, apiError: ApiError) {
        Logger.warn("SignEngineImpl", "getCurrentSign apiError ${ApiError(code)}")
    }
}
