/*
 * Fans one error code and ApiError out to a list of handlers in the order given, skipping null
 * entries.
 */
package com.evrebex.scorpion.teams.libs

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.synevel.logger.Logger

internal class ErrorDispatcher(private vararg val handlers: ((Int, ApiError) -> Unit)?) :
    (Int, ApiError) -> Unit {
    override fun invoke(code: Int, apiError: ApiError) {
        dispatch(code, apiError)
    }

    private fun dispatch(code: Int, apiError: ApiError) {
        // Code 4011000 clears the stored access token before any handler runs.
        if (code == 4011000) {
            MeetingGraph.appComponent?.networkStore?.accessToken = ""
        }
        // For handle(e, a, null, b), a runs, the null entry is skipped, then b runs, with one log
        // line for each entry.
        for (handler in handlers) {
            Logger.verbose("ApiError", "errorHandle code : $code")
            handler?.invoke(code, apiError)
        }
    }

}
