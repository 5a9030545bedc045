/*
 * Exposes a React Native native module that lets the JavaScript side set up the log-upload agent,
 * attach meeting and user identity to uploaded logs, upload or list compressed log archives, and
 * report caught errors to crash reporting. Setup calls (initLoggerWithDomain, setDeviceId,
 * updateLogUserInfo, addMeetingId) feed the agent state that later upload calls use. File-system
 * queries run on one private background thread and answer through a Promise. Meeting number and
 * user id live in the companion object, so every instance of the module shares them. A persisted
 * boolean flag records whether an upload is still pending.
 */
package com.evrebex.scorpion.teams.module.log

import android.os.Build
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.user.LogReportUserInfo
import com.evrebex.scorpion.teams.util.StoragePaths
import com.evrebex.scorpion.teams.util.PrefsUtils
import com.evrebex.scorpion.teams.util.VersionInfo
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.synevel.liblogreporter.cstore.CStoreLogReporterAgent
import com.synevel.liblogreporter.cstore.api.CustomParam
import com.synevel.liblogreporter.file.getLastModifiedLogZipFile
import com.synevel.liblogreporter.file.getZipDirFiles
import com.synevel.liblogreporter.file.getZipFileFromSharedPreference
import com.synevel.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import java.util.Objects
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class RNLogReporter(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String { // 这里是js页面调用该模块类名的地方
        return TAG
    }

    @ReactMethod
    fun initLoggerWithDomain(domain: String, secretCode: String) {
        RNLog.i(
            TAG,
            "initLoggerWithDomain url: " + domain
        )
        val uploadUrl = domain + "/mfs/api/space/" + SPACE_ID + "/uploadPolicy?acceptUploader=1"

        // The agent is initialized and given its device parameters only once per instance. The
        // version info, secret code and upload URL below are applied on every call, so a later
        // call can replace them.
        if (!mIsInit) {
            Logger.warn(TAG, "initLoggerWithDomain init logreporter")

            CStoreLogReporterAgent.getCStoreLogAgent().init(
                reactApplicationContext, domain,
                uploadUrl, SPACE_ID, StoragePaths.getAppDir(reactApplicationContext),
                StoragePaths.getClientDir(reactApplicationContext)
            )
            CStoreLogReporterAgent.getCStoreLogAgent().addCustomParams(
                CustomParam(
                    "", "", "", Build.MODEL,
                    Build.VERSION.RELEASE, "5.9.15", ""
                )
            )
            mIsInit = true
        }

        CStoreLogReporterAgent.getCStoreLogAgent().setClientVersionInfo(
            "mobile", "5.9.15",
            11942
        )
        CStoreLogReporterAgent.getCStoreLogAgent().setSecretCode(secretCode)
        CStoreLogReporterAgent.getCStoreLogAgent().setUploadUrl(uploadUrl)
    }

    @ReactMethod
    fun setHttpDNSIp(host: String, ip: String) {
        Logger.warn(TAG, "setHttpDNSIp host $host ip $ip")
        CStoreLogReporterAgent.getCStoreLogAgent().setupHttpDns(host, ip)
    }

    /**
     * A single thread runs queued tasks one at a time in the order they were submitted. This keeps
     * disk and zip work off the thread that invokes the bridge methods.
     */
    private val mWorkerExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    private fun runOnWorkerThread(runnable: Runnable) {
        // The returned Future is ignored, so callers learn the outcome only through the Promise
        // that the task itself settles.
        mWorkerExecutor.submit(runnable)
    }

    @ReactMethod
    fun addMeetingId(meetingId: String) {
        // This is kept in the companion object so that updateLogUserInfo can include the current
        // meeting number in its custom parameters.
        mMeetingNumber = meetingId
        CStoreLogReporterAgent.getCStoreLogAgent().addTimeStampAndMeetingId(
            System.currentTimeMillis(),
            mMeetingNumber
        )
        CStoreLogReporterAgent.getCStoreLogAgent().setMeetingNo(mMeetingNumber)
        // Joining a meeting marks logs as pending upload. The flag is cleared again by
        // uploadLastModifiedLog and uploadSharedPreferenceLog.
        setIsUploadLog(true)

        if (FLAVOR_BYTELLO != "flavorproduct" && "RELEASE" == "RELEASE") {
            CrashReport.putUserData(
                getReactApplicationContext(),
                "meetingId",
                meetingId
            )
        }
    }

    @ReactMethod
    fun uploadOldCompressedFiles() {
        // 空实现
    }

    /**
     * 获取由 SharedPreference 日志生成的压缩文件路径列表
     */
    @ReactMethod
    fun getCompressedCachedLog(promise: Promise) {
        runOnWorkerThread {
            val compressedCachedLogs =
                getZipFileFromSharedPreference(
                    StoragePaths.getAppDir(reactApplicationContext),
                    StoragePaths.getClientDir(reactApplicationContext),
                    reactApplicationContext,
                    "",
                    "",
                    isUploadZip = true
                )

            val compressedCachedLogsArray = Arguments.createArray()
            // The destructuring takes only the first component of each returned element. These are
            // the path strings sent to JS.
            for ((first) in compressedCachedLogs) {
                compressedCachedLogsArray.pushString(first)
            }
            RNLog.d(TAG, "getCompressedCachedLog: $compressedCachedLogsArray")

            promise.resolve(compressedCachedLogsArray)
        }
    }

    /**
     * 获取log压缩缓存目录下的最后修改的目录并压缩
     */
    @ReactMethod
    fun getCompressedLastModifiedLog(promise: Promise) {
        runOnWorkerThread {
            val compressedLastModifiedLog =
                getLastModifiedLogZipFile(
                    StoragePaths.getAppDir(reactApplicationContext),
                    StoragePaths.getClientDir(reactApplicationContext),
                    reactApplicationContext,
                    "",
                    "",
                    true
                )

            // When there is no archive, JS receives null instead of a rejected promise.
            if (compressedLastModifiedLog != null) {
                RNLog.d(TAG, "getCompressedLastModifiedLog: " + compressedLastModifiedLog.filePath)

                promise.resolve(compressedLastModifiedLog.filePath)
            } else {
                promise.resolve(null)
            }
        }
    }

    @ReactMethod
    fun getIsUploadLog(promise: Promise) {
        // When the flag has never been written, it reads as false.
        val isUploadLog = PrefsUtils.getBoolean(
            KEY_UPLOAD_LOG,
            false
        )
        promise.resolve(isUploadLog)
    }

    /**
     * 获取log压缩目录下已经压缩好的文件列表
     */
    @ReactMethod
    fun getOldCompressedFiles(promise: Promise) {
        runOnWorkerThread {
            val oldCompressedCacheFiles = getZipDirFiles(reactApplicationContext)

            // Both a null list and an empty list resolve to null, so JS never gets an empty array
            // from this method.
            if (oldCompressedCacheFiles != null && oldCompressedCacheFiles.isNotEmpty()) {
                val oldCompressedCacheFilesNativeArray = Arguments.createArray()
                for (oldCompressedCacheFile in oldCompressedCacheFiles) {
                    oldCompressedCacheFilesNativeArray.pushString(oldCompressedCacheFile.absolutePath)
                }
                RNLog.d(TAG, "getOldCompressedFiles: $oldCompressedCacheFilesNativeArray")

                promise.resolve(oldCompressedCacheFilesNativeArray)
            } else {
                promise.resolve(null)
            }
        }
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        // Clearing the flag makes a later instance run the one-time agent setup again. shutdownNow
        // interrupts the running task and drops any queued tasks that have not started.
        mIsInit = false
        mWorkerExecutor.shutdownNow()
    }

    @ReactMethod
    fun postCaughtException(message: String) {
        // In the product flavor the message is only logged. Otherwise it is wrapped in an
        // exception, which gives the crash reporter a stack trace to attach.
        if (FLAVOR_BYTELLO == "flavorproduct") {
            RNLog.e(TAG, "Something terrible just happened! Most possible reason is here: $message")
        } else {
            val exception = CaughtException(message)
            RNLog.e(
                TAG, "Something terrible just happened! Most possible reason is here:",
                exception
            )
            CrashReport.postCatchedException(exception)
        }
    }

    @ReactMethod
    fun setDeviceId(deviceId: String?) {
        // A null or empty id keeps the previously stored user id, which the agent then receives
        // again.
        if (!deviceId.isNullOrEmpty()) {
            mUserId = deviceId
        }
        CStoreLogReporterAgent.getCStoreLogAgent().setUserId(mUserId)
            .setSdkVersion(VersionInfo.getSdkVersion2())

        // Crash-report user data is attached only when the flavor is not the product flavor.
        if (FLAVOR_BYTELLO != "flavorproduct" && "RELEASE" == "RELEASE") {
            CrashReport.putUserData(
                reactApplicationContext,
                "userId",
                deviceId
            )
        }
    }

    @ReactMethod
    fun setIsUploadLog(isUploadLog: Boolean) {
        PrefsUtils.putBoolean(
            KEY_UPLOAD_LOG,
            isUploadLog
        )
    }

    @ReactMethod
    fun updateLogUserInfo(config: ReadableMap) {
        RNLog.d(
            TAG,
            "updateLogUserInfo userId: " + config.toHashMap()["userId"]
        )

        val map = config.toHashMap()

        // All five keys are required. A missing or null value throws NullPointerException, and a
        // value that is not a string throws ClassCastException, so no parameters reach the agent
        // in either case.
        val userInfo = LogReportUserInfo(
            Objects.requireNonNull(map["userId"]) as String,
            Objects.requireNonNull(map["nickname"]) as String,
            Objects.requireNonNull(map["email"]) as String,
            Objects.requireNonNull(map["mobile"]) as String,
            Objects.requireNonNull(map["token"]) as String
        )
        mUserId = userInfo.userId

        // The SDK version is reported only while a meeting is in progress; otherwise an empty
        // string is sent.
        val sdkVersion =
            if (MeetingGraph.inMeeting) VersionInfo.getSdkVersion2() else ""
        // The meeting number comes from the most recent addMeetingId call and is empty if there
        // has been none.
        CStoreLogReporterAgent.getCStoreLogAgent()
            .addCustomParams(
                CustomParam(
                    mMeetingNumber, userInfo.userId,
                    userInfo.userName, "", "", "", sdkVersion,
                    userInfo.mobile, "", userInfo.token, userInfo.email, ""
                )
            )
    }

    @ReactMethod
    fun uploadAllLogs() {
        Logger.warn(TAG, "begin uploadAllLogs")
        CStoreLogReporterAgent.getCStoreLogAgent().uploadCurrentDateBeforeLogs(-1)
    }

    @ReactMethod
    fun uploadLastModifiedLog(delay: Int, isFeedback: Boolean) {
        Logger.warn(
            TAG, "begin uploadLastModifiedLogs " +
                    "delay: " + delay + " isFeedback: " + isFeedback
        )
        // The JS delay is widened to Long. When isFeedback is true, the upload is tagged
        // "feedback"; otherwise the tag is empty.
        CStoreLogReporterAgent.getCStoreLogAgent().uploadLastModifiedLogs(
            delay.toLong(),
            if (isFeedback) "feedback" else "",
            { status -> Logger.warn(TAG, "uploadLastModifiedLogs status: $status") }
        )
        // The pending flag is cleared as soon as the upload is requested, before the status
        // callback reports any result.
        setIsUploadLog(false)
    }

    @ReactMethod
    fun uploadSharedPreferenceLog(delay: Int) {
        Logger.warn(TAG, "begin uploadSharedPreferenceLog")
        CStoreLogReporterAgent.getCStoreLogAgent().uploadSharedPreferenceLogs(
            delay.toLong(),
            { status -> Logger.warn(TAG, "uploadSharedPreferenceLog status: $status") }
        )
        setIsUploadLog(false)
    }

    /**
     * This flag belongs to each instance, unlike the meeting number and user id in the companion
     * object.
     */
    private var mIsInit = false

    /**
     * A dedicated type lets JS-reported errors be posted to crash reporting as real exceptions.
     */
    private class CaughtException(message: String?) : Exception(message)
    companion object {
        private const val TAG = "RNLogReporter"
        private const val KEY_UPLOAD_LOG = "key_upload_log"
        private const val FLAVOR_BYTELLO = "flavorexample"

        /**
         * The same space id appears in the upload URL path and is passed to the agent's init.
         */
        private val SPACE_ID = "1000000000000000000"

        /**
         * Companion fields are shared by all instances and persist for the whole process,
         * including after onCatalystInstanceDestroy.
         */
        private var mMeetingNumber = ""
        private var mUserId = ""
    }
}
