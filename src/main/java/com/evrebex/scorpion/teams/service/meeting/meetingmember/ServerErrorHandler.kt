/*
 * Provides one shared callback for a (code, ApiError) pair, and that callback only logs the pair
 * under UnJoinMemberService's tag.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.libs.ApiError
import com.synevel.logger.Logger

internal class ServerErrorHandler private constructor() : (Int, ApiError) -> Unit {

    override fun invoke(code: Int, error: ApiError) {
        onServerError(code, error)
    }

    fun onServerError(code: Int, error: ApiError) {
        Logger.verbose(UnJoinMemberService.TAG, "mServerErrorHandler code: $code error:$error")
    }

    companion object {
        /**
         * lazy builds the handler on first access and returns that same object afterwards.
         */
        val instance: ServerErrorHandler by lazy {
            ServerErrorHandler()
        }
    }
}
