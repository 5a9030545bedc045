/*
 * Uploads log archives from the device to a remote storage service. init stores the endpoints and
 * secret, builds the API client, prunes old zip files, and queues history cleanup and upload on a
 * background executor. uploadFile makes sure a bearer token exists, fetching one with the secret
 * if needed, and then hands off to upload. upload asks for an upload policy and builds a multipart
 * form from the first policy plus the accumulated custom parameters, then posts the file. init
 * must run first, because mContext and mRequestApi are lateinit and the upload methods read them.
 */
package com.synevel.liblogreporter.cstore.v2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.synevel.liblogreporter.api.ApiHeader
import com.synevel.liblogreporter.api.ProgressRequestBody
import com.synevel.liblogreporter.base.OkHttpClientFactory
import com.synevel.liblogreporter.cstore.api.CStoreApi
import com.synevel.liblogreporter.cstore.api.CustomParam
import com.synevel.liblogreporter.cstore.api.ICStoreApi
import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.liblogreporter.cstore.api.errorHandle
import com.synevel.liblogreporter.file.deleteOldZipDirFiles
import com.synevel.liblogreporter.utils.UrlUtils
import com.synevel.liblogreporter.utils.thread.ThreadPoolFactory
import com.synevel.logger.Logger
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal class CStoreLogReporterImplV2 : ICStoreLogReporterV2 {

    companion object {

        private const val TAG = "LogReporterAgent"

        private const val BASIC = "Basic "

        private const val BEARER = "Bearer "

        /**
         * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
         */
        private const val DURATION = 1000 * 60 * 60 * 24


        /**
         * Five days in milliseconds: 432,000,000, which still fits in an Int (max about 2.147e9).
         */
        private const val RETENTION_TIME = 5 * DURATION

    }

    /**
     * Read only when setupRequestApi builds the client, so replacing it affects requests only
     * after the next init or setupHttpDns.
     */
    private var mOkHttpClientFactory: OkHttpClientFactory = OkHttpClientFactory.default

    /**
     * Assigned at the start of init even when validation then fails; reading it before any init
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    /**
     * An empty value means no token; uploadFile then fetches one. getClientToken, setToken and
     * addCustomParams all overwrite it.
     */
    var mAuthToken = ""

    /**
     * Policy path passed to getUploadUrl, not the final upload target.
     */
    private var mUploadUrl = ""

    /**
     * Base against which policy upload URLs are resolved, and the host that setupHttpDns rebuilds
     * the client for.
     */
    internal var mBaseUrl = ""

    internal var mSpaceId = ""

    var mLogPath = ""

    private var mSecretCode = ""

    /**
     * Accumulated metadata, serialized to JSON and sent as the x:label form part of every upload.
     */
    private var mCustomParam = CustomParam()

    /**
     * Built only by setupRequestApi, so an init that returns early leaves it uninitialized.
     */
    lateinit var mRequestApi: ICStoreApi

    private val mExecutorService: ScheduledExecutorService = ThreadPoolFactory().serviceExecutorService

    /**
     * Measured in milliseconds despite the name; it is added directly to the Long mInitTime.
     */
    var mRetentionDay = RETENTION_TIME

    /**
     * Start of the current retention window; init and each triggered cleanup reset it.
     */
    private var mInitTime = System.currentTimeMillis()


    /**
     * Runs cleanup at most once per window. With init at time T and the default 432,000,000 ms, a
     * call at T+432,000,001 cleans up and moves the window to that time, while earlier calls do
     * nothing. Every upload outcome calls this.
     */
    fun checkIsDeleteHistoryZip() {
        Logger.warn(TAG, "checkIsDeleteHistoryZip mInitTime $mInitTime mRetentionDay $mRetentionDay currentTimeMillis ${System.currentTimeMillis()}")
        if (mInitTime + mRetentionDay < System.currentTimeMillis()) {
            mInitTime = System.currentTimeMillis()
            deleteHistoryFiles(mContext)
        }
    }

    /**
     * Queues HistoryFileCleaner on the executor and returns without waiting for it.
     */
    private fun deleteHistoryFiles(context: Context) {
        Logger.warn(TAG, "deleteHistoryFiles")
        runOnServiceThread(HistoryFileCleaner(this, context))
    }

    /**
     * get token from network
     */
    @SuppressLint("CheckResult")
    fun getClientToken(callback: (String?) -> Unit) {
        // Logs only whether a secret is set, never its value.
        Logger.warn(TAG, "begin getClientToken secretCod: ${if (mSecretCode.isEmpty()) "" else "***"}")
        // The raw secret is sent as a Basic credential. On success the token is stored before the
        // callback runs, so an upload started from the callback sees it. On error the callback
        // receives null. Both callbacks run on the IO scheduler.
        mRequestApi.getClientToken("Basic $mSecretCode")
                .observeOn(Schedulers.io())
                .subscribe({
                    Logger.warn(TAG, "getClientToken success")
                    mAuthToken = it.access_token
                    callback(it.access_token)
                }, {
                    callback(null)
                    Logger.debug(TAG, "getClientToken error: $it")
                })
    }

    private fun putPart(partMap: HashMap<String, RequestBody>, key: String, value: String) {
        // Each call overwrites any earlier part with the same key. Parts added later therefore
        // win.
        val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), value)
        partMap[key] = requestBody
    }

    /**
     * Returns the Future, but every caller here ignores it.
     */
    private fun runOnServiceThread(runnable: Runnable): Future<*> {
        return mExecutorService.submit(runnable)
    }

    /**
     * Empty DNS-fallback values build a client without a fallback host or IP.
     */
    private fun setupRequestApi(baseUrl: String, httpDnsDegradeHost: String = "", httpDnsDegradeIp: String = "") {
        Logger.warn(TAG, "setupRequestApi baseUrl: $baseUrl" +
                ", httpDnsDegradeHost: $httpDnsDegradeHost" +
                ", httpDnsDegradeIp: $httpDnsDegradeIp")
        mRequestApi = CStoreApi(baseUrl, httpDnsDegradeHost, httpDnsDegradeIp).create(mOkHttpClientFactory)
    }

    @SuppressLint("CheckResult")
    internal fun upload(outputFileName: String, outputFile: String, delay: Long = 0, callback: ((UploadStatus) -> Unit)? = null) {
        Logger.warn(TAG, "upload")
        // getBarer by mAuthToken
        mRequestApi.getUploadUrl("Bearer $mAuthToken", mUploadUrl)
                .subscribe({
                    // 查找第一个上传地址
                    if (it.value.strategy.policyList.isNotEmpty()) {

                        // A policy URL may be relative, so it is resolved against mBaseUrl.
                        val uploadUrl = UrlUtils.convertUrl(mBaseUrl, it.value.strategy.policyList[0].uploadUrl)
                        // form
                        val partMap = HashMap<String, RequestBody>()
                        // Put first so that a policy form field with the same key replaces it.
                        putPart(partMap, "Content-Disposition", "attachment;filename=$outputFileName")
                        if (it.value.strategy.policyList[0].formFields.isNotEmpty()) {
                            it.value.strategy.policyList[0].formFields.forEach { field ->
                                putPart(partMap, field.key, field.value)
                            }
                        }

                        // The label carries the bearer token only when no explicit token was
                        // supplied through addCustomParams.
                        if (mCustomParam.token.isEmpty() && mAuthToken.isNotEmpty()) {
                            mCustomParam.token = mAuthToken
                        }
                        // 自定义参数
                        val label = Gson().toJson(mCustomParam)
                        // x:label and x:space_id are written after the policy fields, so they
                        // override any policy field with the same key.
                        putPart(partMap, "x:label", label)
                        putPart(partMap, "x:space_id", mSpaceId)
                        // file 添加 ProgressRequestBody 监听文件上传进度
                        val requestFile = ProgressRequestBody(File(outputFile))
                        val body = MultipartBody.Part.createFormData("file", outputFileName, requestFile)
                        // 处理进度信息
                        requestFile.progressSubject
                                .observeOn(Schedulers.io())
                                .subscribe({ progress ->
                                    Log.i(TAG, "progress: $progress%")
                                }, { throwable ->
                                    callback?.invoke(UploadStatus.LOG_FILE_UPLOAD_FAILED)
                                    Logger.debug(TAG, "progress error: $throwable")
                                })

                        //设备相关信息
                        val xDeviceInfo = if ("mobile" == ApiHeader.xPlatformType) {
                            "mobile"
                        } else {
                            Build.MODEL  // 使用系统设备型号
                        }
                        val headMap = HashMap<String, String>().apply {
                            put("x-device-info", xDeviceInfo)
                        }
                        Logger.warn(TAG, "uploadUrl: $uploadUrl")
                        // UPLOADING is reported before the delay timer starts, not when bytes
                        // begin to move.
                        callback?.invoke(UploadStatus.LOG_FILE_UPLOADING)
                        // The request is sent `delay` ms later.
                        mRequestApi.reportLogFile(uploadUrl, headMap, partMap, body)
                                .startWith(Completable.timer(delay, TimeUnit.MILLISECONDS))
                                .subscribe({
                                    Logger.warn(TAG, "upload log file success")
                                    // The local file is deleted only after a successful upload; on
                                    // failure it stays on disk.
                                    File(outputFile).delete()
                                    callback?.invoke(UploadStatus.LOG_FILE_UPLOAD_SUCCEED)
                                    checkIsDeleteHistoryZip()
                                }, {
                                    callback?.invoke(UploadStatus.LOG_FILE_UPLOAD_FAILED)
                                    checkIsDeleteHistoryZip()
                                    Logger.debug(TAG, "upload log file error: $it")
                                })
                    } else {
                        // An empty policy list is reported the same way as a failed policy
                        // request.
                        callback?.invoke(UploadStatus.GET_FILE_UPLOAD_POLICY_FAILED)
                        checkIsDeleteHistoryZip()
                        Logger.debug(TAG, "get upload url returned empty policy list")
                    }
                }, {
                    callback?.invoke(UploadStatus.GET_FILE_UPLOAD_POLICY_FAILED)
                    checkIsDeleteHistoryZip()
                    Logger.debug(TAG, "get upload url error $it")
                    // Besides the status callback, the error is also passed to errorHandle
                    // together with an UploadUrlErrorHandler bound to this reporter.
                    errorHandle(it, UploadUrlErrorHandler(this))
                })
    }

    /**
     * 上传文件
     */
    @SuppressLint("CheckResult")
    internal fun uploadFile(outputFileName: String, outputFile: String, delay: Long = 0, callback: ((UploadStatus) -> Unit)? = null) {
        Logger.warn(TAG, "uploadFile outputFile: $outputFile")
        Log.d(TAG, outputFile)
        Logger.warn(TAG, "uploadFile mAuthToken isNullOrEmpty ${mAuthToken.isEmpty()}")
        // Without a token, the upload arguments are wrapped in UploadPolicyCallback and given to
        // getClientToken instead of calling upload directly.
        if (mAuthToken.isEmpty()) {
            getClientToken(UploadPolicyCallback(this, callback, outputFileName, outputFile, delay))
        } else {
            upload(outputFileName, outputFile, delay, callback)
        }
    }

    /**
     * Merges params into the stored metadata. Only non-empty fields overwrite, so an empty string
     * never clears a value. action_type is copied unconditionally, and a non-empty token also
     * becomes the bearer token.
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
        if (params.token.isNotEmpty()) {
            mCustomParam.token = params.token
            mAuthToken = params.token
        }
        if (params.space_id.isNotEmpty()) {
            mCustomParam.space_id = params.space_id
        }
        mCustomParam.action_type = params.action_type
    }

    /**
     * All five strings must be non-empty, otherwise init returns after setting only mContext. The
     * client is built before the background tasks are queued, and mInitTime is reset before the
     * first cleanup, which starts a fresh retention window.
     */
    override fun init(context: Context, baseUrl: String, uploadUrl: String, secretCode: String, spaceId: String, logPath: String) {
        Logger.warn(TAG, "init baseUrl:$baseUrl, uploadUrl:$uploadUrl, secretCode:${if (secretCode.isEmpty()) "" else "***"}, spaceId:$spaceId, logPath:$logPath")
        mContext = context
        if (baseUrl.isEmpty() || uploadUrl.isEmpty() || secretCode.isEmpty() || spaceId.isEmpty() || logPath.isEmpty()) {
            Logger.debug(TAG, "init fail, any param can not be empty")
            return
        }
        mSecretCode = secretCode

        mUploadUrl = uploadUrl

        mBaseUrl = baseUrl

        setupRequestApi(baseUrl)

        mSpaceId = spaceId

        mLogPath = logPath

        Logger.warn(TAG, "init mAuthToken is isNullOrEmpty " + mAuthToken.isEmpty())

        deleteOldZipDirFiles(context)

        mInitTime = System.currentTimeMillis()

        deleteHistoryFiles(context)

        runOnServiceThread(UploadHistoryTask(this, context))
    }

    /**
     * Like the other chained setters here, it ignores empty input and returns this for chaining.
     */
    override fun setAppVersion(appVersion: String): ICStoreLogReporterV2 {
        Logger.warn(TAG, "setAppVersion appVersion: $appVersion")
        if (appVersion.isNotEmpty()) {
            mCustomParam.app_version = appVersion
        }
        return this
    }

    /**
     * Writes process-wide ApiHeader values. xPlatformType decides the x-device-info header in
     * upload.
     */
    override fun setClientVersionInfo(platformType: String, versionName: String, versionCode: Int) {
        Logger.warn(TAG, "setClientVersionInfo platformType: $platformType " +
                "versionName: $versionName " +
                "versionCode: $versionCode")
        ApiHeader.xPlatformType = platformType
        ApiHeader.xVersionName = versionName
        ApiHeader.xVersionCode = versionCode
    }

    override fun setDeviceModel(deviceModel: String): ICStoreLogReporterV2 {
        Logger.warn(TAG, "setDeviceModel deviceModel: $deviceModel")
        if (deviceModel.isNotEmpty()) {
            mCustomParam.device_model = deviceModel
        }
        return this
    }

    override fun setMeetingNo(meetingNo: String): ICStoreLogReporterV2 {
        Logger.warn(TAG, "setMeetingNo meetingNo: $meetingNo")
        if (meetingNo.isNotEmpty()) {
            mCustomParam.meeting_no = meetingNo
        }
        return this
    }

    /**
     * Takes effect only when setupRequestApi next runs.
     */
    override fun setOkHttpClientFactory(factory: OkHttpClientFactory) {
        mOkHttpClientFactory = factory
    }

    override fun setPhoneNumber(phoneNumber: String): ICStoreLogReporterV2 {
        Logger.warn(TAG, "setPhoneNumber phoneNumber: $phoneNumber")
        if (phoneNumber.isNotEmpty()) {
            mCustomParam.phone_number = phoneNumber
        }
        return this
    }

    override fun setSdkVersion(sdkVersion: String): ICStoreLogReporterV2 {
        Logger.warn(TAG, "setSdkVersion sdkVersion: $sdkVersion")
        if (sdkVersion.isNotEmpty()) {
            mCustomParam.sdk_version = sdkVersion
        }
        return this
    }

    override fun setSecretCode(secretCode: String): ICStoreLogReporterV2 {
        Logger.warn(TAG, "setSecretCode ${secretCode.isNotEmpty()}")
        if (secretCode.isNotEmpty()) {
            mSecretCode = secretCode
        }
        return this
    }

    /**
     * Unlike addCustomParams, this accepts an empty value, which makes the next uploadFile fetch a
     * new token.
     */
    override fun setToken(authToken: String) {
        mAuthToken = authToken
    }

    override fun setUserId(userId: String): ICStoreLogReporterV2 {
        Logger.warn(TAG, "setUserId userId: $userId")
        if (userId.isNotEmpty()) {
            mCustomParam.user_id = userId
        }
        return this
    }

    override fun setUserName(userName: String): ICStoreLogReporterV2 {
        Logger.warn(TAG, "setUserName userName: $userName")
        if (userName.isNotEmpty()) {
            mCustomParam.user_name = userName
        }
        return this
    }

    /**
     * Rebuilds the client for mBaseUrl with the given host and IP as DNS fallback, then queues a
     * history upload through the new client. It reads mContext, so init must already have run.
     */
    override fun setupHttpDns(host: String, ip: String) {
        Logger.warn(TAG, "setupHttpDns host:$host, ip:$ip, mContext:$mContext")
        if (host.isEmpty() || ip.isEmpty()) {
            Logger.wtf(TAG, "setupHttpDns fail, host or ip must not be empty !")
            return
        }
        setupRequestApi(mBaseUrl, host, ip)

        uploadHistoryFiles(mContext)
    }

    /**
     * Queues UploadAllLogFilesTask with the callback and returns at once; statuses arrive
     * asynchronously.
     */
    override fun uploadAllLogFiles(context: Context, callback: ((UploadStatus) -> Unit)?) {
        Logger.warn(TAG, "uploadAllLogFiles")
        runOnServiceThread(UploadAllLogFilesTask(this, callback))
    }

    /**
     * Queues UploadZipFilesTask on the executor without waiting for it.
     */
    override fun uploadHistoryFiles(context: Context) {
        Logger.warn(TAG, "uploadHistoryFiles")
        runOnServiceThread(UploadZipFilesTask(this, context))
    }

}
