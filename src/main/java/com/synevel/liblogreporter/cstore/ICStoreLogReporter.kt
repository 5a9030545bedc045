package com.synevel.liblogreporter.cstore

import android.content.Context
import com.synevel.liblogreporter.base.OkHttpClientFactory
import com.synevel.liblogreporter.cstore.api.CustomParam
import com.synevel.liblogreporter.cstore.api.UploadStatus

/**
 * Superseded by ICStoreLogReporterV2, obtained from CStoreLogReporterAgent.getCStoreLogAgentV2().
 * Setters that return ICStoreLogReporter can be chained. Defaults declared here, such as
 * actionType = "", date = null and the null callbacks, apply to every implementation, because
 * Kotlin overrides cannot redeclare default arguments.
 */
@Deprecated(message = "该升级到v2接口啦")
interface ICStoreLogReporter {

    /**
     * 初始化必传参数 通过该实例调用SDK相关方法
     * @param context Context
     * @param baseUrl api 场景请求相关接口使用
     * @param uploadUrl 文件上传使用
     * @param spaceId spaceId
     * @param sdkLogPath SDK日志地址
     * @param appLogPath 应用日志地址
     */
    fun init(context: Context, baseUrl: String, uploadUrl: String, spaceId: String, sdkLogPath: String, appLogPath: String)

    /**
     * 设置日志文件保留天数
     * @param retentionDay 保留天数
     */
    fun setLogZipRetentionDay(retentionDay: Int)


    /**
     * 设置是否是上传压缩后的日志文件
     * @param isUpload 是否上传压缩后的文件
     * */
    fun setIsUploadZipLog(isUpload: Boolean)

    /**
     * 设置上传域名
     * @param url 地址域名
     */
    fun setUploadUrl(url: String)

    /**
     * 设置自定义secretCode
     * @param secretCode
     * @return ICStoreLogReporter
     */
    fun setSecretCode(secretCode: String): ICStoreLogReporter

    /**
     * 设置phone_number
     * @param phone_number
     * @return ICStoreLogReporter
     */
    fun setPhoneNumber(phone_number: String): ICStoreLogReporter


    /**
     * 设置user_id
     * @param user_id
     * @return ICStoreLogReporter
     */
    fun setUserId(user_id: String): ICStoreLogReporter

    /**
     * 设置user_name
     * @param user_name
     * @return ICStoreLogReporter
     */
    fun setUserName(user_name: String): ICStoreLogReporter

    /**
     * 设置自定义meeting_no
     * @param meeting_no
     * @return ICStoreLogReporter
     */
    fun setMeetingNo(meeting_no: String): ICStoreLogReporter

    /**
     * 设置自定义app_version
     * @param app_version
     * @return ICStoreLogReporter
     */
    fun setAppVersion(app_version: String): ICStoreLogReporter

    /**
     * 设置自定义sdk_version
     * @param sdk_version
     * @return ICStoreLogReporter
     */
    fun setSdkVersion(sdk_version: String): ICStoreLogReporter

    /**
     * 设置自定义device_model
     * @param device_model
     * @return ICStoreLogReporter
     */
    fun setDeviceModel(device_model: String): ICStoreLogReporter


    /**
     * 授权的Token
     * @param authToken
     */
    fun setToken(authToken: String)



    /**
     * Returns nothing, unlike the user and device setters above, so it cannot be chained.
     * versionCode is an Int, while platformType and versionName are free strings.
     */
    fun setClientVersionInfo(platformType: String, versionName: String, versionCode: Int)

    /**
     * The suffix setters also return nothing and must be called as separate statements.
     */
    fun setFileSuffix(suffix: String)
    fun setZipSuffix(suffix: String)


    /**
     * 批量添加自定义参数
     * @param params
     * */
    fun addCustomParams(params: CustomParam)


    /**
     * Both host and ip are passed as plain strings, and the signature returns no result to check.
     */
    fun setupHttpDns(host: String, ip: String)

    /**
     * 设置自定义http客户端
     * @param factory
     * */
    fun setOkHttpClientFactory(factory: OkHttpClientFactory)


    /**
     *  添加时间戳和会议ID
     * @param timestamp Long
     * @param meetingID String
     * */
    fun addTimeStampAndMeetingId(timestamp: Long, meetingID: String)



    /**
     * 上传日志文件到统一日志平台
     * @param delay 延迟上传
     * @param callback 回调：状态
     * */
    fun uploadLastModifiedLogs(
        delay:Long,
        actionType: String = "",
        callback: ((UploadStatus) -> Unit)? = null
        )

    /**
     * 上传遗留的历史文件
     * @param context Context
     * */
    fun uploadHistoryFiles(context: Context)


    /**
     * 指定日期上传日志
     * @param date String?  日期
     * @param callback 回调：状态
     */
    fun uploadSpecifiedDateLogs(date: String? = null,
                                callback: ((UploadStatus) -> Unit)? = null)


    /**
     * 上传指定时间段文件 包括压缩
     * @param duration Int 时长
     * @param callback 回调：状态
     * */
    fun uploadCurrentDateBeforeLogs(duration: Int,callback: ((UploadStatus) -> Unit)? = null)

    /**
     * 根据taskId上传日志
     * @param taskId Task ID
     * @param extraFolderPath 额外的文件夹路径
     * @param callback 回调：状态
     */
    fun uploadTaskLogs(taskId: String, extraFolderPath: String?=null, callback: ((UploadStatus) -> Unit)? = null)


    /**
     * 上传 SharedPreference 日志
     * @param delay 延迟上传
     * @param callback 回调：状态
     * */
    fun uploadSharedPreferenceLogs(
        delay: Long,
        callback: ((UploadStatus) -> Unit)? = null
    )

    /**
     * 上传音频 dump 压缩文件
     * @param delay 延迟上传
     * @param callback 回调：状态
     * */
    fun uploadAudioDumpFiles(delay: Long,callback: ((UploadStatus) -> Unit)? = null)


}
