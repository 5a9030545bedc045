/*
 * Sends reports by submitting task objects to an executor from ThreadPoolFactory, and the upload
 * tasks call back into uploadFile. init must run before uploads, since it stores the credentials
 * and device strings that uploadFile reads, then queues an upload of leftover zip files.
 * uploadFile builds a multipart form from those fields, signs the request and subscribes on the io
 * scheduler.
 */
package com.synevel.liblogreporter.base

import android.annotation.SuppressLint
import android.content.Context
import com.synevel.liblogreporter.api.ISundayApi
import com.synevel.liblogreporter.api.ProgressRequestBody
import com.synevel.liblogreporter.api.SundayApi
import com.synevel.liblogreporter.utils.thread.ThreadPoolFactory
import com.synevel.liblogreporter.utils.toMd5
import com.synevel.logger.Logger
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

open class LogReporterImpl : ILogReporter {

    internal var devName = ""
    internal var sysName = ""
    internal var appVersion = ""
    internal var appId = ""
    internal var appSecret = ""
    override var deviceId = ""
    private var extraInfo = ""
    /**
     * Shared by both runOnServiceThread overloads; every caller here ignores the returned Future.
     */
    private val mExecutorService = ThreadPoolFactory().serviceExecutorService
    internal val sundayApi: ISundayApi = SundayApi().create()

    /**
     * Wraps a string as a form-data body, so each partMap key becomes its own multipart field.
     */
    private fun HashMap<String, RequestBody>.putPart(key: String, value: String) {
        val body = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), value)
        put(key, body)
    }

    override fun init(context: Context, appID: String, appSecret: String, devName: String, sysName: String, appVersion: String) {
        this.appId = appID
        this.appSecret = appSecret
        this.devName = devName
        this.sysName = sysName
        this.appVersion = appVersion
        // Runs after the fields are set, so the queued task uploads with the new appId and secret.
        this.uploadOldZipLogs(context)
    }

    override fun reportSingleLogText(text: String, sid: String?) {
        runOnServiceThread(SingleLogTask(this, text, sid))
    }

    protected fun runOnServiceThread(runnable: Runnable): Future<*> {
        return mExecutorService.submit(runnable)
    }

    protected open fun uploadOldZipLogs(context: Context) {
        runOnServiceThread(UploadOldLogsTask(this, context))
    }

    protected fun <T> runOnServiceThread(callable: Callable<T>): Future<T> {
        return mExecutorService.submit(callable)
    }

    override fun setExtraInfo(info: String) {
        this.extraInfo = info
    }

    @SuppressLint("CheckResult")
    internal fun uploadFile(outputFile: String, meetingId: String? = null, delay: Long = 0) {
        // name and user_name both carry devName, and message and device_version both carry
        // sysName; tid is empty unless deviceId was set.
        val partMap = HashMap<String, RequestBody>().apply {
            putPart("name", devName)
            putPart("message", sysName)
            putPart("tid", deviceId)
            putPart("version", appVersion)
            putPart("user_name", devName)
            putPart("device_version", sysName)
            putPart("stack", extraInfo)
            // For a null or empty meetingId the sid part is left out, not sent blank.
            if (!meetingId.isNullOrEmpty()) {
                putPart("sid", meetingId)
            }
        }
        val progressRequestBody = ProgressRequestBody(File(outputFile))

        val part = MultipartBody.Part.createFormData("file", outputFile, progressRequestBody)

        // Subscribes to progressSubject with a no-op handler; nothing here reads the progress
        // values.
        progressRequestBody.run {
            progressSubject.subscribeOn(Schedulers.io()).subscribe { }
        }

        val timeStamp = System.currentTimeMillis()
        // For timestamp 1000 the signed string is &time=1000&appSecret= followed by the secret.
        // That timestamp is also sent as x-auth-time, and appId fills both the x-auth-app header
        // and the path.
        val sign = "&time=${timeStamp}&appSecret=${appSecret}".toMd5()
        // startWith comes after retryWhen, so the delay timer runs once before the first attempt
        // and the retries skip it.
        sundayApi.reportLogFile(sign, "${timeStamp}", appId, appId, partMap, part)
                // Resubscribes up to three times, each one second after a failure; a fourth
                // failure is passed on as an error.
                .retryWhen(SingleLogRetryFunction)
                .startWith(Completable.timer(delay, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .subscribe(Action {
                    // The file is deleted only on success; after the final failure it stays on
                    // disk and the error is only logged.
                    Logger.warn("LogReporterAgent", "upload log file result success")
                    File(outputFile).delete()
                }, Consumer {
                    Logger.debug("LogReporterAgent", "upload log file error: $it")
                })
    }

    override fun uploadLog(filePath: String, delay: Long, meetingId: String?) {
        runOnServiceThread(UploadFileTask(this, filePath, meetingId, delay))
    }

}
