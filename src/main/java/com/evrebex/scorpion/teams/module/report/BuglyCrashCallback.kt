/*
 * Crash callback that logs each crash's type, error type, message and stack through RNLog.
 */
package com.evrebex.scorpion.teams.module.report

import com.evrebex.scorpion.teams.module.log.RNLog
import com.tencent.bugly.crashreport.CrashReport

/**
 * bugly回调
 */
class BuglyCrashCallback : CrashReport.CrashHandleCallback() {
    @Synchronized
    override fun onCrashHandleStart(
        crashType: Int,
        errorType: String,
        errorMessage: String,
        errorStack: String
    ): MutableMap<String, String>? {
        RNLog.e(
            "Report",
            "uncaught exception in thread crashType = " + crashType + " errorType " + errorType +
                " errorMsg =" + errorMessage + " errStack = " + errorStack
        )
        // Returning null adds no extra key-value data to the report.
        return null
    }
}
