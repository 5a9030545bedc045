/*
 * Error handler for single-log reports: logs the throwable at debug level, nothing more.
 */
package com.synevel.liblogreporter.base

import com.synevel.logger.Logger
import io.reactivex.functions.Consumer

object SingleLogErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Logger.debug("LogReporterAgent", "report single log error: $e")
    }
}
