/*
 * RxJava completion action that logs success and reports it by invoking the callback with true.
 */
package com.evrebex.scorpion.teams.libs.call

import com.synevel.logger.Logger
import io.reactivex.functions.Action

internal class CallResponseSuccessAction(private val callback: (success: Boolean) -> Unit) : Action {
    override fun run() {
        Logger.warn("CallEngineImpl", "call response ok")
        callback(true)
    }

}
