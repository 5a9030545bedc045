/*
 * RxJava error consumer that logs a failed call response, passes it to ApiErrorHandler with the
 * engine's current handler, then reports failure by invoking the callback with false.
 */
package com.evrebex.scorpion.teams.libs.call

import com.evrebex.scorpion.teams.libs.ApiErrorHandler
import com.synevel.logger.Logger
import io.reactivex.functions.Consumer

internal class CallResponseErrorConsumer(private val engine: CallEngineImpl, private val callback: (success: Boolean) -> Unit) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger.debug("CallEngineImpl", "callResponse error $e ")
        ApiErrorHandler.handle(e, engine.errorHandler)
        callback(false)
    }
}
