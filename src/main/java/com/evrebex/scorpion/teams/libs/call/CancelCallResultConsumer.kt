/*
 * RxJava consumer that logs a cancel result and stores it in the shared Ref holder;
 * CancelCallErrorConsumer writes null to the same holder on failure.
 */
package com.evrebex.scorpion.teams.libs.call

import com.evrebex.scorpion.teams.libs.call.model.CallCancelResults
import com.synevel.logger.Logger
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class CancelCallResultConsumer(private val callCancelResults: Ref.ObjectRef<CallCancelResults?>) : Consumer<CallCancelResults> {
    override fun accept(result: CallCancelResults) {
        Logger.warn("CallEngineImpl", "cancelCallRequest result = $result ")
        callCancelResults.element = result
    }
}
