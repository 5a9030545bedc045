/*
 * Success callback for single-log reports; only writes a warn-level success line.
 */
package com.synevel.liblogreporter.base

import com.synevel.logger.Logger
import io.reactivex.functions.Action

object SingleLogSuccessAction : Action {

    override fun run() {
        Logger.warn("LogReporterAgent", "report single log success")
    }

}
