/*
 * Logs the code and error reported by the server for the sign service.
 */
package com.evrebex.scorpion.teams.meeting.factory.session

import com.evrebex.scorpion.teams.libs.ApiError
import com.synevel.logger.Logger

internal object ServerErrorLogger {
    fun logServerError(code: Int, error: ApiError) {
        Logger.verbose("SignServiceImpl", "mServerErrorHandler code: $code error:$error")
    }
}
