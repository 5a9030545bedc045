/*
 * RxJava error consumer for a cancel request: it clears the shared Ref holder so a caller reading
 * it afterwards sees no result, then hands the error to ApiErrorHandler with the engine's handler
 * at that moment.
 */
package com.evrebex.scorpion.teams.libs.call

import com.evrebex.scorpion.teams.libs.call.model.CallCancelResults
import com.evrebex.scorpion.teams.libs.ApiErrorHandler
import com.synevel.logger.Logger
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class CancelCallErrorConsumer(private val engine: CallEngineImpl, private val callCancelResults: Ref.ObjectRef<CallCancelResults?>) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger.debug("CallEngineImpl", "cancelCallRequest error $e ")
        callCancelResults.element = null
        ApiErrorHandler.handle(e, engine.errorHandler)
    }
}
