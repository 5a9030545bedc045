/*
 * Sends one log line to the Sunday log server as JSON on an io thread, signed with a timestamp and
 * the app secret and retried through SingleLogRetryFunction.
 */
package com.synevel.liblogreporter.base

import android.annotation.SuppressLint
import com.synevel.liblogreporter.api.SingleLogRequest
import com.synevel.liblogreporter.utils.toMd5
import io.reactivex.schedulers.Schedulers

internal class SingleLogTask(
        private val reporter: LogReporterImpl,
        private val text: String,
        private val sid: String?
) : Runnable {
    /**
     * Signed like a log file upload; the result is only logged.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        val timeStamp = System.currentTimeMillis()
        // The MD5 of "&time=<ms>&appSecret=<secret>" is sent together with that same timestamp as
        // a string, so both must come from this one clock read.
        val sign = "&time=${timeStamp}&appSecret=${reporter.appSecret}".toMd5()
        val request = SingleLogRequest(reporter.devName, reporter.sysName, reporter.deviceId, reporter.appVersion, text, sid)
        reporter.sundayApi.reportSingleData(sign, "${timeStamp}", reporter.appId, reporter.appId, request)
                .retryWhen(SingleLogRetryFunction)
                .subscribeOn(Schedulers.io())
                .subscribe(SingleLogSuccessAction, SingleLogErrorConsumer)
    }
}
