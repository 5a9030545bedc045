/*
 * Collects log files and sends them to a C-Store server in two steps: a request for an upload
 * policy, then a multipart request that carries the file and label parts to the URL the first
 * policy names. The public upload methods only submit task objects to a scheduled executor. Those
 * tasks get this reporter, whose internal fields and the entry points uploadFile, upload and
 * getClientToken are open to them. The setters fill a shared CustomParam, the auth token, and the
 * suffix and retention fields that later uploads read. init must pass its URL check before any
 * request, because it builds the lateinit request API, and each upload outcome checks whether the
 * retention window has run out.
 */
package com.synevel.liblogreporter.cstore

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.synevel.liblogreporter.api.ApiHeader
import com.synevel.liblogreporter.api.ProgressRequestBody
import com.synevel.liblogreporter.base.OkHttpClientFactory
import com.synevel.liblogreporter.cstore.api.CStoreApi
import com.synevel.liblogreporter.cstore.api.ClientToken
import com.synevel.liblogreporter.cstore.api.CustomParam
import com.synevel.liblogreporter.cstore.api.ICStoreApi
import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.liblogreporter.cstore.api.UrlResult
import com.synevel.liblogreporter.cstore.api.errorHandle
import com.synevel.liblogreporter.file.deleteOldZipDirFiles
import com.synevel.liblogreporter.utils.UrlUtils
import com.synevel.liblogreporter.utils.thread.ThreadPoolFactory
import com.synevel.logger.Logger
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The setters write mutable state here, and queued tasks and the Rx callbacks in upload and
 * getClientToken read it later.
 */
internal class CStoreLogReporterImpl : ICStoreLogReporter {
    /**
     * init sets this even when its URL check fails. checkIsDeleteHistoryZip, setupHttpDns and
     * addTimeStampAndMeetingId skip their work while it is null.
     */
    internal var mContext: Context? = null
    /**
     * Only setupRequestApi assigns this, so upload and getClientToken throw
     * UninitializedPropertyAccessException if they run before init has passed its URL check.
     */
    private lateinit var mRequestApi: ICStoreApi                               // C-Store 上传请求api
    /**
     * The factory is read only when setupRequestApi builds the API, so a factory set after init
     * takes effect only when init or setupHttpDns runs again.
     */
    private var mOkHttpClientFactory: OkHttpClientFactory = OkHttpClientFactory.default  // okhttp factory
    private var mUploadUrl: String = ""                                        // 创建 C-Store 资源的URL
    private var mBaseUrl: String = ""                                          // C-Store 服务器URL
    private var mSpaceId: String = ""                                          // space id
    internal var mSDKLogPath: String = ""                                       // SDK日志路径
    internal var mAppLogPath: String = ""                                       // app日志路径
    private var mSecretCode: String = ""                                       // 认证秘钥
    internal var mZipSuffix: String = ".log.gz"                                 // 创建的zip文件后缀名
    internal var mFileSuffix: String = "maxme.log"                                // 创建的log文件后缀名
    internal var mIsUploadZipLog = true                                         //是否上传zip日志
    private var mCustomParam: CustomParam = CustomParam()                      // 自定义标签参数
    /**
     * Null until setToken runs, addCustomParams brings a token, or getClientToken succeeds.
     * uploadFile fetches a token when this is null or empty, and upload sends it after "Bearer ".
     */
    internal var mAuthToken: String? = null                                     // 认证 token

    /**
     * Both runOnServiceThread overloads submit their work here, so every public upload call
     * returns before any file work starts.
     */
    private val mExecutorService: ScheduledExecutorService =
        ThreadPoolFactory().serviceExecutorService

    /**
     * Holds milliseconds, not days. The default RETENTION_TIME is five days, 432,000,000 ms, and
     * setLogZipRetentionDay scales its argument by DURATION.
     */
    internal var mRetentionDay: Long = RETENTION_TIME.toLong()   //日志保留时长

    /**
     * Start of the current retention window; init and checkIsDeleteHistoryZip reset it to the
     * current time.
     */
    private var mInitTime: Long = System.currentTimeMillis()   //日志记录初始化时间

    /**
     * Replaces the token for later uploads only. mCustomParam.token is left alone here; upload
     * fills it from mAuthToken only while it is still empty.
     */
    override fun setToken(authToken: String) {
        mAuthToken = authToken
    }

    override fun init(
        context: Context,
        baseUrl: String,
        uploadUrl: String,
        spaceId: String,
        sdkLogPath: String,
        appLogPath: String
    ) {
        Logger.warn(
            TAG,
            "init baseUrl:" + baseUrl + ", uploadUrl:" + uploadUrl + ", spaceId:" + spaceId + ", sdkLogPath:" + sdkLogPath + ", appLogPath:" + appLogPath
        )
        mContext = context

        // Both URLs are required. If either is empty, only mContext changes and the request API
        // stays unbuilt.
        if (baseUrl.isNotEmpty() && uploadUrl.isNotEmpty()) {
            mUploadUrl = uploadUrl
            mBaseUrl = baseUrl
            // Builds the API with no HTTP DNS host or IP; setupHttpDns can replace it later.
            setupRequestApi(baseUrl)
            mSpaceId = spaceId
            mSDKLogPath = sdkLogPath
            mAppLogPath = appLogPath
            Logger.warn(
                TAG,
                "init mAuthToken is isNullOrEmpty ${mAuthToken.isNullOrEmpty()}"
            )
            // Old zip directories are removed and the retention window restarts before history
            // deletion is queued. The token check and history upload are submitted after that, so
            // the executor receives them in that order.
            deleteOldZipDirFiles(context)
            mInitTime = System.currentTimeMillis()
            deleteHistoryFiles(context)
            // The task gets this reporter and the context, so it runs with the URLs and paths set
            // just above.
            runOnServiceThread(CheckTokenThenUploadHistoryTask(this, context))
        } else {
            Logger.error(TAG, "init fail, baseUrl or uploadUrl can not be empty")
        }
    }

    override fun addTimeStampAndMeetingId(timestamp: Long, meetingID: String) {
        // Before init there is no context, so the call is dropped without any log.
        mContext?.let {
            com.synevel.liblogreporter.file.addTimeStampAndMeetingId(
                context = it,
                timestamp,
                meetingID
            );
        }
    }

    /**
     * Example: 3 days gives 3 × 86,400,000 = 259,200,000 ms. The window start is not reset, so the
     * new length applies from the current mInitTime.
     */
    override fun setLogZipRetentionDay(retentionDay: Int) {
        this.mRetentionDay = retentionDay.toLong() * DURATION
    }

    /**
     * Unlike the label setters below, an empty suffix is accepted as is.
     */
    override fun setZipSuffix(suffix: String) {
        Logger.warn(
            TAG,
            "setZipSuffix $suffix"
        )
        this.mZipSuffix = suffix
    }

    /**
     * An empty code is ignored, so an earlier one stays. getClientToken sends the stored code
     * after "Basic ".
     */
    override fun setSecretCode(secretCode: String): ICStoreLogReporter {
        Logger.warn(
            TAG,
            "setSecretCode ${secretCode.isNotEmpty()}"
        )
        if (secretCode.isNotEmpty()) {
            mSecretCode = secretCode
        }

        return this
    }

    /**
     * This and the sibling setters below write into the shared mCustomParam, which upload turns
     * into the x:label part of every later upload. Empty values leave the old value in place, and
     * returning this allows chaining.
     */
    override fun setSdkVersion(sdkVersion: String): ICStoreLogReporter {
        Logger.warn(
            TAG,
            "setSdkVersion sdkVersion: $sdkVersion"
        )
        if (sdkVersion.isNotEmpty()) {
            mCustomParam.sdk_version = sdkVersion
        }

        return this
    }

    /**
     * These are static ApiHeader fields, so they apply process-wide. upload reads xPlatformType to
     * choose the x-device-info header.
     */
    override fun setClientVersionInfo(platformType: String, versionName: String, versionCode: Int) {
        Logger.warn(
            TAG,
            "setClientVersionInfo platformType: $platformType versionName: $versionName versionCode: $versionCode"
        )
        ApiHeader.xPlatformType = platformType
        ApiHeader.xVersionName = versionName
        ApiHeader.xVersionCode = versionCode
    }

    override fun setAppVersion(appVersion: String): ICStoreLogReporter {
        Logger.warn(
            TAG,
            "setAppVersion appVersion: $appVersion"
        )
        if (appVersion.isNotEmpty()) {
            mCustomParam.app_version = appVersion
        }

        return this
    }

    override fun setUserName(userName: String): ICStoreLogReporter {
        Logger.warn(
            TAG,
            "setUserName userName: $userName"
        )
        if (userName.isNotEmpty()) {
            mCustomParam.user_name = userName
        }

        return this
    }

    override fun setUserId(userId: String): ICStoreLogReporter {
        Logger.warn(
            TAG,
            "setUserId userId: $userId"
        )
        if (userId.isNotEmpty()) {
            mCustomParam.user_id = userId
        }

        return this
    }

    override fun setDeviceModel(deviceModel: String): ICStoreLogReporter {
        Logger.warn(
            TAG,
            "setDeviceModel deviceModel: $deviceModel"
        )
        if (deviceModel.isNotEmpty()) {
            mCustomParam.device_model = deviceModel
        }

        return this
    }

    override fun setPhoneNumber(phoneNumber: String): ICStoreLogReporter {
        Logger.warn(
            TAG,
            "setPhoneNumber phoneNumber: $phoneNumber"
        )
        if (phoneNumber.isNotEmpty()) {
            mCustomParam.phone_number = phoneNumber
        }

        return this
    }

    override fun setMeetingNo(meetingNo: String): ICStoreLogReporter {
        Logger.warn(
            TAG,
            "setMeetingNo meetingNo: $meetingNo"
        )
        if (meetingNo.isNotEmpty()) {
            mCustomParam.meeting_no = meetingNo
        }

        return this
    }

    /**
     * Merge rule: each non-empty field overwrites the stored one, and each empty field keeps the
     * current value. For example, params with only user_id set to "42" change just user_id and
     * action_type.
     */
    override fun addCustomParams(params: CustomParam) {
        if (params.meeting_no.isNotEmpty()) {
            mCustomParam.meeting_no = params.meeting_no
        }
        if (params.app_version.isNotEmpty()) {
            mCustomParam.app_version = params.app_version
        }
        if (params.user_name.isNotEmpty()) {
            mCustomParam.user_name = params.user_name
        }
        if (params.user_id.isNotEmpty()) {
            mCustomParam.user_id = params.user_id
        }
        if (params.device_version.isNotEmpty()) {
            mCustomParam.device_version = params.device_version
        }
        if (params.device_model.isNotEmpty()) {
            mCustomParam.device_model = params.device_model
        }
        if (params.sdk_version.isNotEmpty()) {
            mCustomParam.sdk_version = params.sdk_version
        }
        if (params.phone_number.isNotEmpty()) {
            mCustomParam.phone_number = params.phone_number
        }
        if (params.email.isNotEmpty()) {
            mCustomParam.email = params.email
        }
        // A token here also becomes the Bearer token for later requests, not only part of the
        // label.
        if (params.token.isNotEmpty()) {
            mCustomParam.token = params.token
            mAuthToken = params.token
        }

        if (params.space_id.isNotEmpty()) {
            mCustomParam.space_id = params.space_id
        }

        // action_type is copied even when empty, so an empty value clears an earlier one.
        mCustomParam.action_type = params.action_type
    }

    /**
     * upload reads mUploadUrl each time it asks for a policy, so a new URL applies to later
     * uploads only. An empty URL is ignored.
     */
    override fun setUploadUrl(url: String) {
        Logger.warn(TAG, "setUploadUrl: $url")
        if (url.isNotEmpty()) {
            mUploadUrl = url
        }
    }

    override fun setFileSuffix(suffix: String) {
        Logger.warn(
            TAG,
            "setFileSuffix $suffix"
        )
        // There is no empty check, so an empty suffix is stored as given.
        mFileSuffix = suffix
    }

    override fun setIsUploadZipLog(isUpload: Boolean) {
        Logger.warn(
            TAG,
            "setIsUploadZipLog $isUpload"
        )
        mIsUploadZipLog = isUpload
    }

    /**
     * Rebuilds the API against mBaseUrl with the host and IP, then queues a history upload if a
     * context is known. Before init, mBaseUrl is still empty.
     */
    override fun setupHttpDns(host: String, ip: String) {
        Logger.warn(
            TAG,
            "setupHttpDns host:" + host + ", ip:" + ip + ", mContext:" + mContext
        )
        if (host.isNotEmpty() && ip.isNotEmpty()) {
            setupRequestApi(mBaseUrl, host, ip)
            mContext?.let {
                uploadHistoryFiles(it)
            }
        } else {
            Logger.wtf(TAG, "setupHttpDns fail, host or ip must not be empty !")
        }
    }

    override fun setOkHttpClientFactory(factory: OkHttpClientFactory) {
        mOkHttpClientFactory = factory
    }

    /**
     * Like the other upload entry points, this only submits a task with this reporter. Results
     * reach the caller through the optional callback, from whatever thread the task or Rx chain
     * uses.
     */
    override fun uploadCurrentDateBeforeLogs(
        duration: Int,
        statusChangeCallback: ((UploadStatus) -> Unit)?
    ) {
        Logger.warn(
            TAG,
            "uploadCurrentDateBeforeLogs duration: $duration"
        )
        runOnServiceThread(
            UploadCurrentDateBeforeLogsTask(
                this,
                duration,
                statusChangeCallback
            )
        )
    }

    override fun uploadHistoryFiles(context: Context) {
        Logger.warn(TAG, "uploadHistoryFiles")
        runOnServiceThread(UploadHistoryFilesTask(this, context))
    }

    override fun uploadLastModifiedLogs(
        delayMillis: Long,
        actionType: String,
        statusChangeCallback: ((UploadStatus) -> Unit)?
    ) {
        // delayMillis and actionType go unchanged to the task, which decides what they mean.
        runOnServiceThread(
            UploadLastModifiedLogsTask(
                this,
                actionType,
                statusChangeCallback,
                delayMillis
            )
        )
    }

    override fun uploadSpecifiedDateLogs(
        date: String?,
        statusChangeCallback: ((UploadStatus) -> Unit)?
    ) {
        Logger.warn(TAG, "uploadSpecifiedDateLogs")
        // date may be null; the task handles that case.
        runOnServiceThread(SpecifiedDateUploadTask(this, date, statusChangeCallback))
    }

    override fun uploadAudioDumpFiles(
        delayMillis: Long,
        statusChangeCallback: ((UploadStatus) -> Unit)?
    ) {
        Logger.warn(
            TAG,
            "uploadAudioDumpFiles delay: $delayMillis"
        )
        runOnServiceThread(
            UploadAudioDumpFilesTask(
                this,
                statusChangeCallback,
                delayMillis
            )
        )
    }

    override fun uploadSharedPreferenceLogs(
        delayMillis: Long,
        statusChangeCallback: ((UploadStatus) -> Unit)?
    ) {
        runOnServiceThread(
            UploadSharedPreferenceLogsTask(
                this,
                statusChangeCallback,
                delayMillis
            )
        )
    }

    override fun uploadTaskLogs(
        taskId: String,
        logDirPath: String?,
        statusChangeCallback: ((UploadStatus) -> Unit)?
    ) {
        Logger.warn(
            TAG,
            "uploadTaskLogs taskId: $taskId, extraFolderPath:$logDirPath, callback:$statusChangeCallback"
        )
        // logDirPath may be null and taskId may be empty; both go to the task as given.
        runOnServiceThread(
            TaskLogUploadTask(
                this,
                statusChangeCallback,
                logDirPath,
                taskId
            )
        )
    }

    /**
     * Runs after every upload outcome. Example: with init at time T and the default 432,000,000
     * ms, an outcome at T + 432,000,001 starts a new window and queues deletion, while earlier
     * outcomes do nothing.
     */
    private fun checkIsDeleteHistoryZip() {
        Logger.warn(
            TAG,
            "checkIsDeleteHistoryZip"
        )
        mContext?.let {
            Logger.warn(
                TAG,
                "checkIsDeleteHistoryZip mInitTime $mInitTime mRetentionDay $mRetentionDay currentTimeMillis ${System.currentTimeMillis()}"
            )
            // 超过保留时长后, 重新计时并清理历史文件
            if (mInitTime + mRetentionDay < System.currentTimeMillis()) {
                mInitTime = System.currentTimeMillis()
                deleteHistoryFiles(it)
            }
        }
    }

    /**
     * Deletion is only submitted here; it runs later on the executor, not on the caller's thread.
     */
    private fun deleteHistoryFiles(
        context: Context
    ) {
        Logger.warn(
            TAG,
            "deleteHistoryFiles"
        )
        runOnServiceThread(DeleteHistoryFilesTask(this, context))
    }

    /**
     * Precondition: mRequestApi is built. Flow: ask mUploadUrl for a policy, build the form parts
     * from the first policy and the labels, send the file after the delay, then report the status
     * and check retention.
     */
    @SuppressLint("CheckResult")
    internal fun upload(
        fileName: String,
        filePath: String,
        eventId: String? = null,
        delayMillis: Long = 0,
        taskId: String = "",
        callback: ((UploadStatus) -> Unit)? = null,
    ) {
        Logger.warn(
            TAG,
            "upload outputFileName:" + fileName + ", outputFile:" + filePath + ", meetingID:" + eventId + ", delay:" + delayMillis + ", taskId:" + taskId
        )
        // taskId goes as the tag value and is an empty string when the caller gives none.
        mRequestApi.getUploadUrl(BEARER + mAuthToken, mUploadUrl, tagValue = taskId)
            .subscribe(object : Consumer<UrlResult> {
                override fun accept(it: UrlResult) {
                    val policyList = it.value.strategy.policyList
                    // An empty policy list counts the same as a failed policy request:
                    // GET_FILE_UPLOAD_POLICY_FAILED is reported and retention is checked.
                    if (policyList.isNotEmpty()) {
                        // Only the first policy is used.
                        val baseUrl = policyList[0].uploadUrl
                        // The policy's upload URL is passed through UrlUtils.convertUrl together
                        // with mBaseUrl, and the result is the request target.
                        val uploadUrl = UrlUtils.convertUrl(mBaseUrl, baseUrl)
                        val type = policyList[0].type

                        val params: HashMap<String, RequestBody> = HashMap()
                        // The Content-Disposition part is added only for the aliyun policy type.
                        if (type == ALIYUN) {
                            putPart(
                                params,
                                "Content-Disposition",
                                "attachment;filename=$fileName"
                            )
                        }
                        // The policy form fields go in after Content-Disposition. Because putPart
                        // overwrites by key, a form field with the same name replaces it.
                        val policyParams = policyList[0].formFields
                        if (policyParams.isNotEmpty()) {
                            for (policy in policyParams) {
                                putPart(
                                    params,
                                    policy.key,
                                    policy.value
                                )
                            }
                        }
                        // A non-empty eventId stays in mCustomParam.meeting_no, so later uploads
                        // carry it as well.
                        eventId?.let {
                            if (it.isNotEmpty()) {
                                mCustomParam.meeting_no = it
                            }
                        }

                        // The token is copied into the label only once; after that the label keeps
                        // its first token even if mAuthToken changes.
                        if (mCustomParam.token.isEmpty()
                            && !mAuthToken.isNullOrEmpty()
                        ) {
                            mCustomParam.token = mAuthToken!!
                        }
                        // Serialised after the meeting number and token changes above, so the
                        // label carries them.
                        val json = Gson().toJson(mCustomParam)
                        // x:label and x:space_id are put last, so they override any policy form
                        // field with the same key.
                        putPart(params, "x:label", json)
                        putPart(
                            params,
                            "x:space_id",
                            mSpaceId
                        )

                        val fileBody = ProgressRequestBody(File(filePath))
                        val part = MultipartBody.Part.createFormData("file", fileName, fileBody)
                        // Progress values are only logged, on the io scheduler. An error from the
                        // progress stream reports LOG_FILE_UPLOAD_FAILED.
                        fileBody.progressSubject.observeOn(Schedulers.io())
                            .subscribe(object : Consumer<Float> {
                                override fun accept(it: Float) {
                                    Log.i(TAG, "progress: $it%")
                                }
                            }, object : Consumer<Throwable> {
                                override fun accept(it: Throwable) {
                                    callback?.invoke(UploadStatus.LOG_FILE_UPLOAD_FAILED)
                                    Logger.error(
                                        TAG,
                                        "progress error: $it"
                                    )
                                }
                            })

                        // Example: platform type "mobile" sends "mobile" as x-device-info. Any
                        // other value, including the default, sends Build.MODEL.
                        var deviceModel = ApiHeader.xPlatformType
                        if ("mobile" != deviceModel) {
                            deviceModel = Build.MODEL
                        }

                        val extraHeaders = HashMap<String, String>().apply {
                            put("x-device-info", deviceModel)
                            put("Authorization", BEARER + mAuthToken)
                        }
                        Logger.warn(
                            TAG,
                            "uploadUrl: $uploadUrl"
                        )

                        // 回调上传中状态
                        callback?.invoke(UploadStatus.LOG_FILE_UPLOADING)

                        // delay postpones the sending of the request.
                        // The local file is deleted only on success, so a failed file stays on
                        // disk.
                        mRequestApi.reportLogFile(uploadUrl, extraHeaders, params, part)
                            .startWith(Completable.timer(delayMillis, TimeUnit.MILLISECONDS))
                            .subscribe(object : Action {
                                override fun run() {
                                    Logger.warn(
                                        TAG,
                                        "upload log file success"
                                    )

                                    // The file is deleted before the success callback, so a caller
                                    // reacting to success finds it gone.
                                    File(filePath).delete()  // 上传成功后, 删除本地文件
                                    callback?.invoke(UploadStatus.LOG_FILE_UPLOAD_SUCCEED)
                                    checkIsDeleteHistoryZip()
                                }
                            }, object : Consumer<Throwable> {
                                override fun accept(it: Throwable) {
                                    // On failure the file stays on disk, and the retention check
                                    // still runs.
                                    callback?.invoke(UploadStatus.LOG_FILE_UPLOAD_FAILED)
                                    checkIsDeleteHistoryZip()
                                    Logger.error(
                                        TAG,
                                        "upload log file error: $it"
                                    )
                                }
                            })
                    } else {
                        callback?.invoke(UploadStatus.GET_FILE_UPLOAD_POLICY_FAILED)
                        checkIsDeleteHistoryZip()
                        Logger.error(TAG, "get upload url returned empty policy list")
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(it: Throwable) {
                    callback?.invoke(UploadStatus.GET_FILE_UPLOAD_POLICY_FAILED)
                    checkIsDeleteHistoryZip()
                    Logger.error(
                        TAG,
                        "get upload url error $it"
                    )
                    // The throwable and a handler bound to this reporter go to errorHandle, after
                    // the failure status has been reported.
                    errorHandle(it, UploadUrlErrorHandler(this@CStoreLogReporterImpl))
                }
            })
    }

    /**
     * Same arguments as upload, but it first gets a token when none is held.
     */
    @SuppressLint("CheckResult")
    internal fun uploadFile(
        fileName: String,
        filePath: String,
        meetingId: String? = null,
        delayMillis: Long = 0,
        taskId: String = "",
        callback: ((UploadStatus) -> Unit)? = null,
    ) {
        Logger.warn(
            TAG,
            "uploadFile outputFile: $filePath"
        )
        Log.d(TAG, filePath)
        Logger.warn(
            TAG,
            "uploadFile mAuthToken isNullOrEmpty ${mAuthToken.isNullOrEmpty()}"
        )
        if (mAuthToken.isNullOrEmpty()) {
            // The lambda ignores its argument, so upload runs whether the token fetch succeeded or
            // failed. After a failure, mAuthToken stays as it was.
            val tokenResultCallback: (String?) -> Unit = {
                upload(fileName, filePath, meetingId, delayMillis, taskId, callback)
            }
            getClientToken(tokenResultCallback)
        } else {
            upload(fileName, filePath, meetingId, delayMillis, taskId, callback)
        }
    }

    /**
     * Empty defaults mean no host or IP override. Each call replaces mRequestApi, using whatever
     * factory is current at that moment.
     */
    private fun setupRequestApi(
        baseUrl: String,
        fallbackToHostHeader: String = "",
        ip: String = ""
    ) {
        Logger.warn(
            TAG,
            "setupRequestApi baseUrl: $baseUrl, httpDnsDegradeHost: $fallbackToHostHeader, httpDnsDegradeIp: $ip"
        )
        mRequestApi =
            CStoreApi(baseUrl, fallbackToHostHeader, ip).create(
                mOkHttpClientFactory
            )
    }

    /**
     * The Callable overload returns the task's typed Future.
     */
    private fun <T> runOnServiceThread(callable: Callable<T>): Future<T> {
        return mExecutorService.submit(callable)
    }

    /**
     * The Runnable overload is for tasks that return no result.
     */
    private fun runOnServiceThread(runnable: Runnable): Future<*> {
        return mExecutorService.submit(runnable)
    }

    /**
     * Callbacks are observed on the io scheduler. On success the token is stored before the
     * callback runs, so the upload that follows uses it.
     */
    @SuppressLint("CheckResult")
    internal fun getClientToken(callback: (String?) -> Unit) {
        Logger.warn(
            TAG,
            "begin getClientToken secretCod: ${mSecretCode.isNotEmpty()}"
        )
        // With no secret code set, this sends only "Basic " and the stored empty code.
        val basicAuthorization = BASIC + mSecretCode

        mRequestApi.getClientToken(basicAuthorization)
            .observeOn(Schedulers.io())
            .subscribe(object : Consumer<ClientToken> {
                override fun accept(it: ClientToken) {
                    Logger.warn(
                        TAG,
                        "getClientToken success"
                    )
                    mAuthToken = it.access_token
                    callback.invoke(it.access_token)
                }
            }, object : Consumer<Throwable> {
                override fun accept(it: Throwable) {
                    callback.invoke(null)
                    Logger.error(
                        TAG,
                        "getClientToken error: $it"
                    )
                }
            })
    }

    private fun putPart(params: HashMap<String, RequestBody>, key: String, value: String) {
        // Each text value becomes its own part with the multipart/form-data type.
        val partBody =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), value)
        // Putting a key again replaces the earlier part, which is why the order of calls in upload
        // decides which value is sent.
        params[key] = partBody
    }

    interface IStatusChangeCallBack {
        fun onStatusChange(status: UploadStatus)
    }

    companion object {
        private const val TAG = "LogReporterAgent"

        private const val CVTE_URL = "http://www.vendor.example"

        private const val BASIC = "Basic "
        private const val BEARER = "Bearer "

        private const val ALIYUN = "aliyun"

        /**
         * DURATION is one day, 86,400,000 ms. Both constants fit in Int, and setLogZipRetentionDay
         * does its scaling in Long.
         */
        private const val DURATION = 24 * 60 * 60 * 1000
        private const val RETENTION_TIME = 5 * 24 * 60 * 60 * 1000
    }

}
