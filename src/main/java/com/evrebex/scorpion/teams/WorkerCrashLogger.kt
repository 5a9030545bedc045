/*
 * Worker thread pool error handler that logs the full stack trace at wtf level under the
 * MainApplication tag.
 */
package com.evrebex.scorpion.teams

import android.util.Log
import com.synevel.logger.Logger

object WorkerCrashLogger : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        Logger.wtf(
            "MainApplication",
            "crash on worker thread throwable: ${Log.getStackTraceString(exception)}"
        )
    }
}
